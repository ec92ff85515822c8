package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the remote-control data server (golykq/api) of the app: brands by device type, set-top-box brands
 * by operator, operators by province and city, IR code groups by brand or operator and their codes by match id, and
 * match feedback. Answers come from data/remote_brands.json, remote_operators.json and remote_codes.json and from
 * the request.
 *
 * IR codes go out as the app's IrZipKeyDecryptor reads them: the pulse pattern as JSON array text, zlib-deflated,
 * zero-padded to 16 bytes, AES/ECB encrypted with the key the decryptor uses, Base64.
 */
public final class RemoteDataApi {

    private static final JsonObject BRANDS = StandInServer.data("remote_brands.json").getAsJsonObject();
    private static final JsonObject OPERATORS = StandInServer.data("remote_operators.json").getAsJsonObject();
    private static final JsonObject CODES = StandInServer.data("remote_codes.json").getAsJsonObject();

    private static final byte[] CODE_KEY = "fd7e915003168929c1a9b0ec32a60788".getBytes(StandardCharsets.UTF_8);

    private static final List<JsonObject> FEEDBACKS = Collections.synchronizedList(new ArrayList<>());

    private RemoteDataApi() {
    }

    static void register(StandInServer server) {
        server.biz("getBrand", RemoteDataApi::brands);
        server.biz("getStbBrands", RemoteDataApi::stbBrands);
        server.biz("getTvboxs", RemoteDataApi::operators);
        server.biz("getMatchKeys", RemoteDataApi::matchKeys);
        server.biz("getCode", RemoteDataApi::code);
        server.biz("addFeedback", RemoteDataApi::feedback);
    }

    /** The match feedbacks received so far (oldest first), each as sent plus userid and guestid. */
    public static List<JsonObject> feedbacks() {
        synchronized (FEEDBACKS) {
            return new ArrayList<>(FEEDBACKS);
        }
    }

    /** {deviceid} -> the brands of that device type (none for a type the server has no brands of). */
    private static Object brands(StandInServer.Call call) {
        String deviceId = required(call, "deviceid");
        JsonObject byDevice = BRANDS.getAsJsonObject("byDevice");
        return byDevice.has(deviceId) ? byDevice.getAsJsonArray(deviceId).deepCopy() : new JsonArray();
    }

    /** {type, sp} -> the set-top-box brands of the operator sp. */
    private static Object stbBrands(StandInServer.Call call) {
        String sp = required(call, "sp");
        JsonArray answer = new JsonArray();
        for (JsonElement element : BRANDS.getAsJsonArray("stb")) {
            JsonObject brand = element.getAsJsonObject();
            if (brand.getAsJsonArray("sp").contains(new JsonPrimitive(sp))) {
                JsonObject row = brand.deepCopy();
                row.remove("sp");
                answer.add(row);
            }
        }
        return answer;
    }

    /** {province, city} -> the operators there: {name, type, sp, province, city}. */
    private static Object operators(StandInServer.Call call) {
        String province = required(call, "province");
        String city = required(call, "city");
        JsonArray answer = new JsonArray();
        for (JsonElement element : OPERATORS.getAsJsonArray("operators")) {
            JsonObject operator = element.getAsJsonObject();
            if (province.equals(operator.get("province").getAsString()) && city.equals(operator.get("city").getAsString())) {
                answer.add(operator.deepCopy());
            }
        }
        return answer;
    }

    /**
     * {type, name, deviceid, sp?, brandid?} -> the code groups to test: type 0 the operator's own boxes by sp, type 1 a
     * brand's groups by brandid (else by brand name). Each: {matchId, matchKey (JSON text {key: code}), type,
     * brandName, frequency}.
     */
    private static Object matchKeys(StandInServer.Call call) {
        String type = call.arg("type");
        String deviceId = required(call, "deviceid");
        String name = call.arg("name");
        String sp = "0".equals(type) ? required(call, "sp") : null;
        String brandId = "1".equals(type) ? brandIdOf(call, deviceId, name) : null;
        if (sp == null && brandId == null) {
            throw new StandInServer.ApiError(400, "type参数错误: " + type);
        }
        JsonArray answer = new JsonArray();
        for (JsonElement element : CODES.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            boolean fits = deviceId.equals(group.get("deviceid").getAsString()) && (sp != null
                    ? group.has("sp") && sp.equals(group.get("sp").getAsString())
                    : group.has("brandid") && brandId.equals(group.get("brandid").getAsString()));
            if (!fits) {
                continue;
            }
            JsonObject layout = CODES.getAsJsonObject("layouts").getAsJsonObject(group.get("layout").getAsString());
            JsonObject testKeys = new JsonObject();
            for (JsonElement key : CODES.getAsJsonArray("matchKeys")) {
                if (layout.has(key.getAsString())) {
                    testKeys.addProperty(key.getAsString(), encode(pulses(group, layout, key.getAsString())));
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("matchId", group.get("matchId").getAsString());
            item.addProperty("matchKey", testKeys.toString());
            item.addProperty("type", type);
            item.addProperty("brandName", name);
            item.addProperty("frequency", CODES.get("frequency").getAsString());
            answer.add(item);
        }
        return answer;
    }

    private static String brandIdOf(StandInServer.Call call, String deviceId, String name) {
        if (!call.arg("brandid").isEmpty()) {
            return call.arg("brandid");
        }
        JsonArray brands = "5".equals(deviceId) ? BRANDS.getAsJsonArray("stb")
                : BRANDS.getAsJsonObject("byDevice").getAsJsonArray(deviceId);
        for (JsonElement element : brands != null ? brands : new JsonArray()) {
            if (element.getAsJsonObject().get("name").getAsString().equals(name)) {
                return element.getAsJsonObject().get("brandid").getAsString();
            }
        }
        throw new StandInServer.ApiError(404, "品牌不存在: " + name);
    }

    /** {type, matchid} -> {matchId, codesKey (JSON text {key: code} of every key), frequency}. */
    private static Object code(StandInServer.Call call) {
        String matchId = required(call, "matchid");
        for (JsonElement element : CODES.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            if (matchId.equals(group.get("matchId").getAsString())) {
                JsonObject layout = CODES.getAsJsonObject("layouts").getAsJsonObject(group.get("layout").getAsString());
                JsonObject codes = new JsonObject();
                for (Map.Entry<String, JsonElement> key : layout.entrySet()) {
                    codes.addProperty(key.getKey(), encode(pulses(group, layout, key.getKey())));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("matchId", matchId);
                answer.addProperty("codesKey", codes.toString());
                answer.addProperty("frequency", CODES.get("frequency").getAsString());
                return answer;
            }
        }
        throw new StandInServer.ApiError(404, "红外码不存在: " + matchId);
    }

    /** {deviceId, deviceName, brand, model}: recorded; answers its feedback id. */
    private static Object feedback(StandInServer.Call call) {
        JsonObject record = call.data.deepCopy();
        record.addProperty("userid", call.userid);
        record.addProperty("guestid", call.guestid);
        synchronized (FEEDBACKS) {
            FEEDBACKS.add(record);
            JsonObject answer = new JsonObject();
            answer.addProperty("feedbackId", FEEDBACKS.size());
            return answer;
        }
    }

    private static String required(StandInServer.Call call, String name) {
        String value = call.arg(name).trim();
        if (value.isEmpty()) {
            throw new StandInServer.ApiError(400, "缺少参数: " + name);
        }
        return value;
    }

    /** The NEC frame of one key of a group (see remote_codes.json). */
    static int[] pulses(JsonObject group, JsonObject layout, String key) {
        String custom = group.get("custom").getAsString();
        long bits = Integer.parseInt(custom.substring(0, 2), 16) | Integer.parseInt(custom.substring(2, 4), 16) << 8;
        int command = Integer.parseInt(layout.get(key).getAsString(), 16);
        bits |= (long) command << 16 | (long) (~command & 0xFF) << 24;
        int[] pattern = new int[67];
        JsonArray lead = group.has("lead") ? group.getAsJsonArray("lead") : null;
        pattern[0] = lead != null ? lead.get(0).getAsInt() : 9000;
        pattern[1] = lead != null ? lead.get(1).getAsInt() : 4500;
        for (int i = 0; i < 32; i++) {
            pattern[2 + 2 * i] = 560;
            pattern[3 + 2 * i] = (bits >> i & 1) != 0 ? 1690 : 560;
        }
        pattern[66] = 560;
        return pattern;
    }

    /** Pulse pattern -> the app's encrypted key code. */
    static String encode(int[] pattern) {
        try {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
                out.write(Arrays.toString(pattern).replace(" ", "").getBytes(StandardCharsets.UTF_8));
            }
            byte[] plain = Arrays.copyOf(zipped.toByteArray(), (zipped.size() + 15) / 16 * 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CODE_KEY, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
        } catch (Exception e) {
            throw new IllegalStateException("encoding an IR code failed", e);
        }
    }
}
