/*
 * Answers account, login, coupon and order calls from in-memory maps behind one lock, seeded from
 * the data files when register runs.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the account part of the app's business server (biz/base, whose hosts in the code are placeholders)
 * and for the outside services that server asks: WeChat's exchange of a login code for the account, and the
 * carrier's look-up of the number behind a one-click login token. It keeps guests, SMS codes, users, coupons and
 * orders in memory, and reads what it knows beforehand (the app's credentials, WeChat accounts, SIM numbers,
 * products, coupons, past bills) from data/account_*.json.
 *
 * Rights are never paid here: every user's vipendtime is 0, and an order is only recorded, never paid. Only a test
 * may make a user paid, through {@link #setVipEndTime(int, long)}. The other public static methods are what the
 * host's part of a test may know: the SMS a phone received, the code WeChat hands the app, what the server holds.
 */
public final class AccountApi {

    /** A guest the server created on VisitorLogin; userid is the user it was bound to (0 while unbound). */
    private static final class Guest {
        int guestid;
        int userid;
        String sid;
    }

    private static final class User {
        int userid;
        String authtype;
        String key;
        String authname;
        String authunionid;
        String authpassword;
        String sid;
        boolean firstLogin = true;
        long vipendtime;
    }

    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static JsonObject config;
    private static JsonObject catalog;
    private static JsonObject pastBills;
    private static int nextGuestId;
    private static int nextUserId;
    private static int nextCouponId = 1;
    private static int nextOrder = 1;
    private static final Map<Integer, Guest> guests = new HashMap<>();
    private static final Map<Integer, User> users = new HashMap<>();
    /** phone -> {code, sent at (ms)} */
    private static final Map<String, String[]> smsCodes = new HashMap<>();
    /** WeChat login code -> unionid; a code is exchanged once */
    private static final Map<String, String> weChatCodes = new HashMap<>();
    /** carrier token -> SIM number */
    private static final Map<String, String> carrierNumbers = new LinkedHashMap<>();
    /** "u<userid>" or "g<guestid>" -> that account's coupons */
    private static final Map<String, JsonArray> coupons = new HashMap<>();
    private static final List<JsonObject> orders = new ArrayList<>();

    private AccountApi() {
    }

    static void register(StandInServer server) {
        synchronized (LOCK) {
            config = StandInServer.data("account_config.json").getAsJsonObject();
            catalog = StandInServer.data("account_products.json").getAsJsonObject();
            pastBills = StandInServer.data("account_bills.json").getAsJsonObject();
            nextGuestId = app().get("firstGuestId").getAsInt();
            nextUserId = app().get("firstUserId").getAsInt();
        }
        server.biz("VisitorLogin", AccountApi::visitorLogin);
        server.biz("SendAuthCode", AccountApi::sendAuthCode);
        server.biz("ThirdPartyLogin", AccountApi::login);
        server.biz("VisitorLoginBind", AccountApi::login);
        server.biz("AliGetPhoneNum", AccountApi::phoneNumber);
        server.biz("WxGetUserInfo", AccountApi::weChatUserInfo);
        server.biz("GetUserRight", call -> {
            synchronized (LOCK) {
                return userInfo(signedIn(call));
            }
        });
        server.biz("GetBills", AccountApi::bills);
        server.biz("GetProducts", call -> catalog.get("products"));
        server.biz("GetCoupons", AccountApi::couponsOf);
        server.biz("AliUnifiedOrder", AccountApi::order);
        server.biz("WxUnifiedOrder", AccountApi::order);
        server.biz("aliPaySubscribe", AccountApi::subscribeOrder);
        server.biz("UserUnregister", AccountApi::unregister);
    }

    // ---- what a test may know or set ----

    /** The SMS code last sent to phone (what the phone would show), or null if none was sent. */
    public static String smsCode(String phone) {
        synchronized (LOCK) {
            String[] sent = smsCodes.get(phone);
            return sent != null ? sent[0] : null;
        }
    }

    /** WeChat's part of a login: the one-time code WeChat hands the app for the account with this unionid. */
    public static String weChatCode(String unionid) {
        synchronized (LOCK) {
            String code = "wxcode_" + hex(8);
            weChatCodes.put(code, unionid);
            return code;
        }
    }

    /** The only way to make a user paid: their rights end at epochSeconds. */
    public static void setVipEndTime(int userid, long epochSeconds) {
        synchronized (LOCK) {
            users.get(userid).vipendtime = epochSeconds;
        }
    }

    public static boolean hasUser(int userid) {
        synchronized (LOCK) {
            return users.containsKey(userid);
        }
    }

    /** The user a guest is bound to, 0 while unbound. */
    public static int boundUser(int guestid) {
        synchronized (LOCK) {
            Guest guest = guests.get(guestid);
            return guest != null ? guest.userid : 0;
        }
    }

    /** Whether the carrier gave this number for some device's token. */
    public static boolean carrierGave(String phone) {
        synchronized (LOCK) {
            return carrierNumbers.containsValue(phone);
        }
    }

    /** The orders the server recorded for a user, oldest first (copies). */
    public static List<JsonObject> ordersOf(int userid) {
        synchronized (LOCK) {
            List<JsonObject> result = new ArrayList<>();
            for (JsonObject order : orders) {
                if (order.get("owner").getAsString().equals("u" + userid)) {
                    result.add(order.deepCopy());
                }
            }
            return result;
        }
    }

    // ---- calls ----

    private static Object visitorLogin(StandInServer.Call call) {
        synchronized (LOCK) {
            Guest guest = guests.get(call.guestid);
            boolean created = guest == null;
            if (created) {
                guest = new Guest();
                guest.guestid = nextGuestId++;
                guest.sid = hex(16);
                guests.put(guest.guestid, guest);
            }
            if (guest.userid != 0 && !users.containsKey(guest.userid)) {
                guest.userid = 0;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("userid", guest.userid);
            answer.addProperty("guestid", guest.guestid);
            answer.addProperty("name", "游客");
            answer.addProperty("isbind", guest.userid != 0);
            answer.addProperty("sid", guest.sid);
            answer.addProperty("isfirstlogin", created);
            return answer;
        }
    }

    private static Object sendAuthCode(StandInServer.Call call) {
        String phone = call.arg("telephone");
        if (!phone.matches("^1[3-9]\\d{9}$")) {
            throw new StandInServer.ApiError(100003, "手机号格式不正确");
        }
        if (call.arg("signname").isEmpty()) {
            throw new StandInServer.ApiError(100004, "短信签名不能为空");
        }
        int length = app().get("codeLength").getAsInt();
        StringBuilder code = new StringBuilder().append(1 + RANDOM.nextInt(9));
        while (code.length() < length) {
            code.append(RANDOM.nextInt(10));
        }
        synchronized (LOCK) {
            smsCodes.put(phone, new String[]{code.toString(), String.valueOf(System.currentTimeMillis())});
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("authcode", code.toString());
        return answer;
    }

    /**
     * ThirdPartyLogin and VisitorLoginBind: checks the credentials as the app builds them (a phone login sends
     * phone + unionSuffix and phone + appId, WeChat sends its unionid twice), finds or creates the user (a phone
     * account by its number, a WeChat account by its unionid), and on VisitorLoginBind binds the guest it names.
     */
    private static Object login(StandInServer.Call call) {
        String authtype = call.arg("authtype");
        String name = call.arg("authname");
        String unionid = call.arg("authunionid");
        String password = call.arg("authpassword");
        String key;
        if ("SMS".equals(authtype)) {
            if (!name.matches("^1[3-9]\\d{9}$")) {
                throw new StandInServer.ApiError(100003, "手机号格式不正确");
            }
            if (!unionid.equals(name + app().get("unionSuffix").getAsString())
                    || !password.equals(name + app().get("appId").getAsString())) {
                throw new StandInServer.ApiError(100027, "应用认证失败");
            }
            key = "SMS:" + name;
        } else if ("weixin".equals(authtype)) {
            if (unionid.isEmpty() || !password.equals(unionid)) {
                throw new StandInServer.ApiError(100027, "应用认证失败");
            }
            key = "weixin:" + unionid;
        } else {
            throw new StandInServer.ApiError(100026, "不支持的登录方式");
        }
        synchronized (LOCK) {
            User user = null;
            for (User u : users.values()) {
                if (u.key.equals(key)) {
                    user = u;
                }
            }
            if (user == null) {
                user = new User();
                user.userid = nextUserId++;
                user.key = key;
                users.put(user.userid, user);
            } else {
                user.firstLogin = false;
            }
            user.authtype = authtype;
            user.authname = name;
            user.authunionid = unionid;
            user.authpassword = password;
            user.sid = hex(16);
            if ("VisitorLoginBind".equals(call.apiName)) {
                Guest guest = guests.get(parseInt(call.arg("guestid")));
                if (guest != null && guest.userid == 0) {
                    guest.userid = user.userid;
                }
            }
            return userInfo(user);
        }
    }

    private static Object phoneNumber(StandInServer.Call call) {
        String token = call.arg("accesstoken");
        JsonObject carrier = config.getAsJsonObject("carrier");
        if (!token.startsWith(carrier.get("tokenPrefix").getAsString())) {
            throw new StandInServer.ApiError(100007, "本机号码校验失败");
        }
        JsonArray numbers = carrier.getAsJsonArray("numbers");
        String phone;
        synchronized (LOCK) {
            phone = carrierNumbers.get(token);
            if (phone == null) {
                phone = numbers.get(carrierNumbers.size() % numbers.size()).getAsString();
                carrierNumbers.put(token, phone);
            }
        }
        JsonObject answer = new JsonObject();
        // the two clients read the field under two spellings
        answer.addProperty("telephone", phone);
        answer.addProperty("telphone", phone);
        return answer;
    }

    private static Object weChatUserInfo(StandInServer.Call call) {
        String unionid;
        synchronized (LOCK) {
            unionid = weChatCodes.remove(call.arg("code"));
        }
        if (unionid != null) {
            for (JsonElement account : config.getAsJsonObject("wechat").getAsJsonArray("accounts")) {
                if (account.getAsJsonObject().get("unionid").getAsString().equals(unionid)) {
                    return account;
                }
            }
        }
        throw new StandInServer.ApiError(40029, "invalid code");
    }

    private static Object bills(StandInServer.Call call) {
        synchronized (LOCK) {
            User user = signedIn(call);
            String account = "weixin".equals(user.authtype) ? user.authunionid : user.authname;
            return pastBills.has(account) ? pastBills.get(account) : new JsonArray();
        }
    }

    /** An account's coupons, given the first time it asks, while they last. */
    private static Object couponsOf(StandInServer.Call call) {
        synchronized (LOCK) {
            String owner = owner(call);
            JsonArray list = coupons.get(owner);
            if (list == null) {
                list = new JsonArray();
                for (JsonElement e : catalog.getAsJsonArray("coupons")) {
                    JsonObject template = e.getAsJsonObject();
                    JsonObject coupon = new JsonObject();
                    coupon.addProperty("coupoid", nextCouponId++);
                    coupon.addProperty("price", template.get("price").getAsInt());
                    coupon.addProperty("endtime", System.currentTimeMillis() + template.get("validHours").getAsLong() * 3600_000L);
                    coupon.addProperty("desc", template.get("desc").getAsString());
                    coupon.add("productid", template.get("productid"));
                    list.add(coupon);
                }
                coupons.put(owner, list);
            }
            for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("endtime").getAsLong() <= System.currentTimeMillis()) {
                    it.remove();
                }
            }
            return list;
        }
    }

    /** AliUnifiedOrder and WxUnifiedOrder: records an unpaid order for a product (by its id) and a coupon. */
    private static Object order(StandInServer.Call call) {
        synchronized (LOCK) {
            String owner = owner(call);
            JsonObject product = null;
            for (JsonElement e : catalog.getAsJsonArray("products")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(call.arg("productid"))) {
                    product = e.getAsJsonObject();
                }
            }
            if (product == null) {
                throw new StandInServer.ApiError(100031, "商品不存在");
            }
            double fee = product.get("realprice").getAsDouble();
            String coupoid = call.arg("coupoid");
            if (!coupoid.isEmpty() && !"0".equals(coupoid)) {
                JsonObject coupon = null;
                for (JsonElement e : coupons.getOrDefault(owner, new JsonArray())) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("coupoid").getAsString().equals(coupoid) && c.get("endtime").getAsLong() > System.currentTimeMillis()
                            && c.getAsJsonArray("productid").contains(product.get("productid")) && c.get("price").getAsDouble() < fee) {
                        coupon = c;
                    }
                }
                if (coupon == null) {
                    throw new StandInServer.ApiError(100032, "优惠券不可用");
                }
                fee -= coupon.get("price").getAsDouble();
            }
            String payCode = call.arg("paycode");
            JsonObject order = record(owner, payCode, product.get("id").getAsString(), String.format("%.2f", fee));
            order.addProperty("coupoid", coupoid);
            JsonObject answer = new JsonObject();
            JsonObject payData = new JsonObject();
            if ("WX_APP".equals(payCode)) {
                JsonObject wechat = config.getAsJsonObject("wechat");
                payData.addProperty("appid", wechat.get("payAppId").getAsString());
                payData.addProperty("partnerid", wechat.get("partnerId").getAsString());
                payData.addProperty("prepayid", "wx" + order.get("outtradeno").getAsString());
                payData.addProperty("noncestr", hex(16));
                payData.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                payData.addProperty("package", "Sign=WXPay");
                // The real WeChat Pay app sign appends &key= and the merchant's API key before
                // hashing; this stub hashes the field string alone.
                payData.addProperty("sign", md5("appid=" + payData.get("appid").getAsString() + "&noncestr="
                        + payData.get("noncestr").getAsString() + "&package=Sign=WXPay&partnerid=" + payData.get("partnerid").getAsString()
                        + "&prepayid=" + payData.get("prepayid").getAsString() + "&timestamp=" + payData.get("timestamp").getAsString()));
            } else {
                payData.addProperty("body", aliOrderString(order, product.get("title").getAsString()));
            }
            answer.add("paydata", payData);
            answer.addProperty("outtradeno", order.get("outtradeno").getAsString());
            return answer;
        }
    }

    private static Object subscribeOrder(StandInServer.Call call) {
        double fee;
        try {
            fee = Double.parseDouble(call.arg("fee"));
        } catch (NumberFormatException e) {
            fee = 0;
        }
        if (fee <= 0) {
            throw new StandInServer.ApiError(100033, "金额错误");
        }
        synchronized (LOCK) {
            JsonObject order = record(owner(call), "ALI_SUBSCRIBE", call.arg("type"), String.format("%.2f", fee));
            JsonObject answer = new JsonObject();
            answer.addProperty("data", aliOrderString(order, call.arg("subject")));
            answer.addProperty("out_trade_no", order.get("outtradeno").getAsString());
            return answer;
        }
    }

    /** Removes the account its credentials name (as the app cached them at login) and unbinds its guests. */
    private static Object unregister(StandInServer.Call call) {
        synchronized (LOCK) {
            for (Iterator<User> it = users.values().iterator(); it.hasNext(); ) {
                User user = it.next();
                if (user.authtype.equals(call.arg("authtype")) && user.authname.equals(call.arg("authname"))
                        && user.authunionid.equals(call.arg("authunionid")) && user.authpassword.equals(call.arg("authpassword"))) {
                    it.remove();
                    for (Guest guest : guests.values()) {
                        if (guest.userid == user.userid) {
                            guest.userid = 0;
                        }
                    }
                    return new JsonObject();
                }
            }
            throw new StandInServer.ApiError(100005, "用户不存在");
        }
    }

    // ---- helpers ----

    private static JsonObject app() {
        return config.getAsJsonObject("app");
    }

    /** The user the call's userid names, with that user's sid or the sid of a guest bound to them; else 401. */
    private static User signedIn(StandInServer.Call call) {
        User user = users.get(call.userid);
        if (user != null && user.sid.equals(call.sid)) {
            return user;
        }
        for (Guest guest : guests.values()) {
            if (user != null && guest.userid == user.userid && guest.sid.equals(call.sid)) {
                return user;
            }
        }
        throw new StandInServer.ApiError(401, "登录已失效");
    }

    /** Who buys or holds coupons: the signed-in user, else the guest. */
    private static String owner(StandInServer.Call call) {
        if (call.userid > 0) {
            return "u" + signedIn(call).userid;
        }
        Guest guest = guests.get(call.guestid);
        if (guest == null || !guest.sid.equals(call.sid)) {
            throw new StandInServer.ApiError(401, "登录已失效");
        }
        return "g" + guest.guestid;
    }

    private static JsonObject record(String owner, String payCode, String productId, String fee) {
        JsonObject order = new JsonObject();
        order.addProperty("outtradeno", String.format("%d%04d", System.currentTimeMillis(), nextOrder++));
        order.addProperty("owner", owner);
        order.addProperty("paycode", payCode);
        order.addProperty("productid", productId);
        order.addProperty("fee", fee);
        order.addProperty("status", "WAIT_BUYER_PAY");
        orders.add(order);
        return order;
    }

    private static String aliOrderString(JsonObject order, String subject) {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", order.get("outtradeno").getAsString());
        biz.addProperty("total_amount", order.get("fee").getAsString());
        biz.addProperty("subject", subject);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        // A real Alipay app-pay order string also carries timestamp and a sign parameter; this
        // stub's string names sign_type=RSA2 but has neither.
        return "app_id=" + config.getAsJsonObject("alipay").get("appId").getAsString()
                + "&biz_content=" + URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0";
    }

    private static JsonObject userInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("appid", app().get("appId").getAsString());
        info.addProperty("userid", String.valueOf(user.userid));
        info.addProperty("sid", user.sid);
        info.addProperty("name", user.authname);
        info.addProperty("telephone", "SMS".equals(user.authtype) ? user.authname : "");
        info.addProperty("wexin", "weixin".equals(user.authtype) ? user.authname : "");
        info.addProperty("isfirstlogin", user.firstLogin);
        info.addProperty("vipendtime", user.vipendtime);
        info.addProperty("svipendtime", 0L);
        info.addProperty("coins", 0);
        info.addProperty("status", "1");
        info.addProperty("uuid", user.authunionid);
        return info;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02X", x));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
