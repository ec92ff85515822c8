package com.ixvavik.rc.weather.config;

/**
 * 天气API配置
 * The host and key are placeholders. The system property "airc.server" (for example
 * "http://127.0.0.1:8123") replaces scheme, host and port of every weather URL; unset, the URLs
 * stay as written.
 */
public class WeatherConfig {

    private static final String API_HOST = "https://weather-api.example";
    private static final String API_KEY = "YOUR_WEATHER_KEY";

    /**
     * 构建请求地址，例如 buildApiUrl("/v7/weather/now", "121.47,31.23") 得到
     * "https://weather-api.example/v7/weather/now?location=121.47,31.23&key=YOUR_WEATHER_KEY"。
     * The location is appended as given; callers append further parameters with "&".
     */
    public static String buildApiUrl(String path, String location) {
        String host = API_HOST;
        String server = System.getProperty("airc.server");
        if (server != null && !server.isEmpty()) {
            host = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        }
        return host + path + "?location=" + location + "&key=" + API_KEY;
    }
}
