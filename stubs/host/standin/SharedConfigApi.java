package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the shared configuration server (golshare/api) of the app: app configuration by key, the VIP banner
 * switch, the ad strategy and the free times. Answers come from data/config_app.json, config_ad_strategy.json and
 * config_usetimes.json and from the request.
 */
final class SharedConfigApi {

    private static final JsonObject APP = StandInServer.data("config_app.json").getAsJsonObject();
    private static final JsonObject AD = StandInServer.data("config_ad_strategy.json").getAsJsonObject();
    private static final JsonObject USETIMES = StandInServer.data("config_usetimes.json").getAsJsonObject();

    /** Free times left per user or guest: {remainingTimes, freeControllTimes}. */
    private static final Map<String, int[]> TIMES = new ConcurrentHashMap<>();

    private SharedConfigApi() {
    }

    static void register(StandInServer server) {
        server.biz("getAppConfigByKey", SharedConfigApi::appConfigByKey);
        server.biz("getShowVipBanner", call -> APP.get("showVipBanner").getAsString());
        server.biz("getAdStrategy", SharedConfigApi::adStrategy);
        server.biz("getUserUsetimes", SharedConfigApi::userUsetimes);
    }

    /** {configKey} -> the value (a string): a switch, or the new-version info as JSON text. */
    private static Object appConfigByKey(StandInServer.Call call) {
        String key = call.arg("configKey");
        if ("appCustomConfig".equals(key)) {
            return StandInServer.GSON.toJson(APP.get("appCustomConfig"));
        }
        JsonObject configs = APP.getAsJsonObject("configs");
        if (!configs.has(key)) {
            throw new StandInServer.ApiError(404, "配置项不存在: " + key);
        }
        return configs.get(key).getAsString();
    }

    /** The rule whose conditions fit the request (hasVip, hasInfrared, userSource, matchFail), with the slots. */
    private static Object adStrategy(StandInServer.Call call) {
        JsonObject rule = ruleFor(call);
        JsonObject answer = AD.getAsJsonObject("slots").deepCopy();
        answer.addProperty("ad_appid", AD.get("ad_appid").getAsString());
        for (String field : new String[] {"condId", "showAd", "freeYkqNum", "playReward", "playRewardSkip"}) {
            answer.add(field, rule.get(field));
        }
        return answer;
    }

    private static JsonObject ruleFor(StandInServer.Call call) {
        int matchFail = call.data.has("matchFail") ? call.data.get("matchFail").getAsInt() : 0;
        for (JsonElement element : AD.getAsJsonArray("rules")) {
            JsonObject rule = element.getAsJsonObject();
            boolean fits = true;
            for (Map.Entry<String, JsonElement> condition : rule.getAsJsonObject("when").entrySet()) {
                if ("matchFailAtLeast".equals(condition.getKey())) {
                    fits &= matchFail >= condition.getValue().getAsInt();
                } else {
                    fits &= condition.getValue().getAsString().equals(call.arg(condition.getKey()));
                }
            }
            if (fits) {
                return rule;
            }
        }
        throw new IllegalStateException("config_ad_strategy.json has no default rule");
    }

    private static JsonObject ruleByCondId(int condId) {
        for (JsonElement element : AD.getAsJsonArray("rules")) {
            if (element.getAsJsonObject().get("condId").getAsInt() == condId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * type 1 queries the free times of the caller (a user, else a guest); type 4 spends one remainingTimes (a remote
     * saved after the IR test), type 3 one freeControllTimes (a remote page left after an ad). None goes below 0.
     */
    private static Object userUsetimes(StandInServer.Call call) {
        String type = call.arg("type");
        if (!"1".equals(type) && !"3".equals(type) && !"4".equals(type)) {
            throw new StandInServer.ApiError(400, "type参数错误: " + type);
        }
        String who = call.userid > 0 ? "user:" + call.userid : "guest:" + call.guestid;
        JsonObject allowance = USETIMES.getAsJsonObject("allowance");
        int[] times = TIMES.computeIfAbsent(who, k -> new int[] {
                allowance.get("remainingTimes").getAsInt(), allowance.get("freeControllTimes").getAsInt()});
        JsonObject answer = new JsonObject();
        synchronized (times) {
            if ("4".equals(type) && times[0] > 0) {
                times[0]--;
            } else if ("3".equals(type) && times[1] > 0) {
                times[1]--;
            }
            answer.addProperty("remainingTimes", times[0]);
            answer.addProperty("freeControllTimes", times[1]);
        }
        JsonObject rule = ruleByCondId(call.data.has("condId") ? call.data.get("condId").getAsInt() : 0);
        answer.addProperty("freeYkqNum", (rule != null ? rule : ruleFor(call)).get("freeYkqNum").getAsInt());
        return answer;
    }
}
