/*
 * Maps a Chinese weather description to an Android mipmap resource ID for its icon. A static
 * initializer fills a lookup map once, when the class loads. getWeatherIcon strips whitespace from
 * the text and tries an exact map lookup first. If that fails, it walks an ordered chain of
 * substring checks and finally falls back to the clear-sky icon. getMainWeatherIcon simply
 * delegates, and the map is written only during static initialization.
 */
package com.ixvavik.rc.weather.utils;

import com.ixvavik.rc.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 天气图标工具类
 * 根据天气文字返回对应的图标资源 ID
 */
public class WeatherIconUtils {

    // 天气文字到图标资源的映射
    private static final Map<String, Integer> WEATHER_ICON_MAP = new HashMap<>();

    static {
        // Runs once at class load, before any static method can run, so the map is always filled
        // before a lookup reads it.
        initWeatherIconMap();
    }

    /**
     * 获取主天气图标资源 ID（与 getWeatherIcon 相同）
     */
    public static int getMainWeatherIcon(String weatherText) {
        // Pure delegation, so both entry points return the same ID for the same text.
        return getWeatherIcon(weatherText);
    }

    /**
     * 根据天气文字获取图标资源 ID
     */
    public static int getWeatherIcon(String weatherText) {
        // Null or empty input returns the clear-sky ID without touching the map. A whitespace-only
        // string passes this check, normalizes to "", matches no key or branch, and ends on the
        // same clear-sky default.
        if (weatherText == null || weatherText.isEmpty()) {
            return R.mipmap.ic_tu_244;
        }

        // 标准化天气文字
        String normalizedText = normalizeWeatherText(weatherText);

        // 直接匹配
        if (WEATHER_ICON_MAP.containsKey(normalizedText)) {
            // Exact hit on the normalized text, e.g. " 小雨 " becomes "小雨" and returns ic_tu_254.
            return WEATHER_ICON_MAP.get(normalizedText);
        }

        // 模糊匹配
        if (normalizedText.contains("雷阵雨伴有冰雹")) {
            // The first true branch wins, so each longer phrase is tested before the shorter
            // phrases it contains. For example, "小到中雨" is not a key, reaches the "中雨" check before
            // "小雨", and returns ic_tu_255.
            return R.mipmap.ic_tu_252;
        } else if (normalizedText.contains("强雷阵雨")) {
            return R.mipmap.ic_tu_251;
        } else if (normalizedText.contains("雷阵雨")) {
            // Comes after the hail and strong variants because both contain "雷阵雨"; "雷阵雨转多云" stops
            // here with ic_tu_250, since rain checks precede cloud checks.
            return R.mipmap.ic_tu_250;
        } else if (normalizedText.contains("强阵雨")) {
            return R.mipmap.ic_tu_249;
        } else if (normalizedText.contains("阵雨夹雪")) {
            // Tested before plain "阵雨" because it contains that phrase.
            return R.mipmap.ic_tu_270;
        } else if (normalizedText.contains("阵雨")) {
            return R.mipmap.ic_tu_248;
        } else if (normalizedText.contains("特大暴雨")) {
            // "特大暴雨" contains both "大暴雨" and "暴雨", so the three are tested from longest to
            // shortest.
            return R.mipmap.ic_tu_259;
        } else if (normalizedText.contains("大暴雨")) {
            return R.mipmap.ic_tu_258;
        } else if (normalizedText.contains("暴雨")) {
            return R.mipmap.ic_tu_257;
        } else if (normalizedText.contains("极端降雨")) {
            return R.mipmap.ic_tu_260;
        } else if (normalizedText.contains("大雨")) {
            return R.mipmap.ic_tu_256;
        } else if (normalizedText.contains("中雨")) {
            return R.mipmap.ic_tu_255;
        } else if (normalizedText.contains("小雨")) {
            return R.mipmap.ic_tu_254;
        } else if (normalizedText.contains("毛毛雨")) {
            return R.mipmap.ic_tu_253;
        } else if (normalizedText.contains("冻雨")) {
            return R.mipmap.ic_tu_261;
        } else if (normalizedText.contains("雨雪天气")) {
            // Texts that already matched a rain intensity never reach here; "小雨转雨夹雪" returns
            // ic_tu_254 from the "小雨" branch.
            return R.mipmap.ic_tu_268;
        } else if (normalizedText.contains("雨夹雪")) {
            return R.mipmap.ic_tu_267;
        } else if (normalizedText.contains("阵雪")) {
            // Precedes the snow intensities; "暴雪" is tested before "大雪", "中雪" and "小雪", which none
            // of them contain.
            return R.mipmap.ic_tu_271;
        } else if (normalizedText.contains("暴雪")) {
            return R.mipmap.ic_tu_266;
        } else if (normalizedText.contains("大雪")) {
            return R.mipmap.ic_tu_265;
        } else if (normalizedText.contains("中雪")) {
            return R.mipmap.ic_tu_264;
        } else if (normalizedText.contains("小雪")) {
            return R.mipmap.ic_tu_263;
        } else if (normalizedText.contains("特强浓雾")) {
            // Each fog phrase here contains the next shorter one, so this order keeps "特强浓雾" from
            // resolving to "强浓雾" or "浓雾".
            return R.mipmap.ic_tu_277;
        } else if (normalizedText.contains("强浓雾")) {
            return R.mipmap.ic_tu_275;
        } else if (normalizedText.contains("浓雾")) {
            return R.mipmap.ic_tu_274;
        } else if (normalizedText.contains("大雾")) {
            return R.mipmap.ic_tu_276;
        } else if (normalizedText.contains("薄雾")) {
            return R.mipmap.ic_tu_273;
        } else if (normalizedText.contains("强沙尘暴")) {
            return R.mipmap.ic_tu_281;
        } else if (normalizedText.contains("沙尘暴")) {
            return R.mipmap.ic_tu_280;
        } else if (normalizedText.contains("扬沙")) {
            return R.mipmap.ic_tu_279;
        } else if (normalizedText.contains("浮尘")) {
            return R.mipmap.ic_tu_278;
        } else if (normalizedText.contains("严重霾")) {
            // Only graded haze is matched here; a bare "霾" falls to the single-character branch
            // further down.
            return R.mipmap.ic_tu_285;
        } else if (normalizedText.contains("重度霾")) {
            return R.mipmap.ic_tu_284;
        } else if (normalizedText.contains("中度霾")) {
            return R.mipmap.ic_tu_283;
        } else if (normalizedText.contains("少云")) {
            // Cloud checks come after every precipitation, fog, sand and haze phrase, so mixed
            // descriptions take the more specific weather icon.
            return R.mipmap.ic_tu_246;
        } else if (normalizedText.contains("多云")) {
            return R.mipmap.ic_tu_245;
        } else if (normalizedText.contains("雨")) {
            // Single-character catch-alls run last; any text containing "雨" that matched no
            // specific phrase gets ic_tu_262.
            return R.mipmap.ic_tu_262;
        } else if (normalizedText.contains("雪")) {
            return R.mipmap.ic_tu_269;
        } else if (normalizedText.contains("雾")) {
            return R.mipmap.ic_tu_272;
        } else if (normalizedText.contains("霾")) {
            return R.mipmap.ic_tu_282;
        } else if (normalizedText.contains("阴")) {
            // Tested before "晴", so "晴转阴" returns the overcast ID ic_tu_247.
            return R.mipmap.ic_tu_247;
        } else if (normalizedText.contains("晴")) {
            // Text matching none of the branches, such as "大风", reaches the final return and gets
            // this same clear-sky ID.
            return R.mipmap.ic_tu_244;
        }

        // 默认返回晴天图标
        return R.mipmap.ic_tu_244;
    }

    /**
     * 初始化天气图标映射
     */
    private static void initWeatherIconMap() {
        // 晴空类
        WEATHER_ICON_MAP.put("晴", R.mipmap.ic_tu_244);
        // Keys must equal the normalized text exactly, so they hold no spaces; several synonyms
        // share one ID, as 晴, 晴朗 and 晴热 all give ic_tu_244.
        WEATHER_ICON_MAP.put("晴朗", R.mipmap.ic_tu_244);
        WEATHER_ICON_MAP.put("晴热", R.mipmap.ic_tu_244);

        // 晴间多云类
        WEATHER_ICON_MAP.put("多云", R.mipmap.ic_tu_245);
        WEATHER_ICON_MAP.put("少云", R.mipmap.ic_tu_246);

        // 阴天类
        WEATHER_ICON_MAP.put("阴", R.mipmap.ic_tu_247);
        WEATHER_ICON_MAP.put("阴天", R.mipmap.ic_tu_247);

        // 降水类
        WEATHER_ICON_MAP.put("阵雨", R.mipmap.ic_tu_248);
        WEATHER_ICON_MAP.put("强阵雨", R.mipmap.ic_tu_249);
        WEATHER_ICON_MAP.put("雷阵雨", R.mipmap.ic_tu_250);
        WEATHER_ICON_MAP.put("强雷阵雨", R.mipmap.ic_tu_251);
        // Whole-string keys only; texts that merely contain these phrases are handled by the
        // substring chain in getWeatherIcon.
        WEATHER_ICON_MAP.put("雷阵雨伴有冰雹", R.mipmap.ic_tu_252);
        WEATHER_ICON_MAP.put("毛毛雨", R.mipmap.ic_tu_253);
        WEATHER_ICON_MAP.put("小雨", R.mipmap.ic_tu_254);
        WEATHER_ICON_MAP.put("中雨", R.mipmap.ic_tu_255);
        WEATHER_ICON_MAP.put("大雨", R.mipmap.ic_tu_256);
        WEATHER_ICON_MAP.put("暴雨", R.mipmap.ic_tu_257);
        WEATHER_ICON_MAP.put("大暴雨", R.mipmap.ic_tu_258);
        WEATHER_ICON_MAP.put("特大暴雨", R.mipmap.ic_tu_259);
        WEATHER_ICON_MAP.put("极端降雨", R.mipmap.ic_tu_260);

        // 冻雨
        WEATHER_ICON_MAP.put("冻雨", R.mipmap.ic_tu_261);

        // 雨雪类
        WEATHER_ICON_MAP.put("雨", R.mipmap.ic_tu_262);
        WEATHER_ICON_MAP.put("小雪", R.mipmap.ic_tu_263);
        WEATHER_ICON_MAP.put("中雪", R.mipmap.ic_tu_264);
        WEATHER_ICON_MAP.put("大雪", R.mipmap.ic_tu_265);
        WEATHER_ICON_MAP.put("暴雪", R.mipmap.ic_tu_266);
        WEATHER_ICON_MAP.put("雨夹雪", R.mipmap.ic_tu_267);
        WEATHER_ICON_MAP.put("雨雪天气", R.mipmap.ic_tu_268);
        // A bare "雪" as the whole text hits this key; longer texts containing it fall through to
        // the "雪" catch-all with the same ID.
        WEATHER_ICON_MAP.put("雪", R.mipmap.ic_tu_269);
        WEATHER_ICON_MAP.put("阵雨夹雪", R.mipmap.ic_tu_270);
        WEATHER_ICON_MAP.put("阵雪", R.mipmap.ic_tu_271);

        // 雾类
        WEATHER_ICON_MAP.put("雾", R.mipmap.ic_tu_272);
        WEATHER_ICON_MAP.put("薄雾", R.mipmap.ic_tu_273);
        WEATHER_ICON_MAP.put("浓雾", R.mipmap.ic_tu_274);
        WEATHER_ICON_MAP.put("强浓雾", R.mipmap.ic_tu_275);
        WEATHER_ICON_MAP.put("大雾", R.mipmap.ic_tu_276);
        WEATHER_ICON_MAP.put("特强浓雾", R.mipmap.ic_tu_277);

        // 沙尘类
        WEATHER_ICON_MAP.put("浮尘", R.mipmap.ic_tu_278);
        WEATHER_ICON_MAP.put("扬沙", R.mipmap.ic_tu_279);
        WEATHER_ICON_MAP.put("沙尘暴", R.mipmap.ic_tu_280);
        WEATHER_ICON_MAP.put("强沙尘暴", R.mipmap.ic_tu_281);

        // 霾类
        WEATHER_ICON_MAP.put("霾", R.mipmap.ic_tu_282);
        WEATHER_ICON_MAP.put("中度霾", R.mipmap.ic_tu_283);
        WEATHER_ICON_MAP.put("重度霾", R.mipmap.ic_tu_284);
        WEATHER_ICON_MAP.put("严重霾", R.mipmap.ic_tu_285);
    }

    /**
     * 标准化天气文字
     * 去除首尾空白、空格、全角空格、换行和制表符
     */
    private static String normalizeWeatherText(String weatherText) {
        // Returns "" for null, so the chained replace calls below never see a null string.
        if (weatherText == null) {
            return "";
        }
        // Trims the ends, then removes inner ASCII spaces, full-width spaces, newlines and tabs.
        // For example, "小 雨\n" trims to "小 雨" and then becomes "小雨".
        return weatherText.trim()
                .replace(" ", "")
                .replace("　", "")
                .replace("\n", "")
                .replace("\t", "");
    }
}
