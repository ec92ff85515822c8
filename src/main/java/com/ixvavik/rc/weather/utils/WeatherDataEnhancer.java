/*
 * Turns a WeatherNow reading, and for car washing also a WeatherDaily list, into short Chinese
 * advice strings. The advice covers general conditions, clothing, comfort, visibility, car
 * washing, UV, exercise and time of day. Each method is a stateless static chain of threshold
 * checks where the first matching branch wins. A null WeatherNow always returns that method's
 * fixed fallback text. Conditions are matched by substring on the weather text, so a compound text
 * such as one containing both rain and snow takes whichever check comes first.
 */
package com.ixvavik.rc.weather.utils;

import com.ixvavik.rc.weather.model.WeatherDaily;
import com.ixvavik.rc.weather.model.WeatherNow;

import java.util.Calendar;
import java.util.List;

/**
* 天气数据增强工具类
* 负责根据现有的WeatherNow和WeatherDaily数据生成额外的信息
* 包括天气建议、体感描述等
 */
public class WeatherDataEnhancer {
    
    private WeatherDataEnhancer() {
        // 私有构造函数，防止实例化
    }
    
    /**
     * 生成天气建议
     * @param weatherNow 当前天气数据
     * @return 天气建议字符串
     */
    public static String getWeatherAdvice(WeatherNow weatherNow) {
        if (weatherNow == null) {
            return "暂无天气建议";
        }
        
        StringBuilder advice = new StringBuilder();
        
        // 根据温度生成建议
        int temp = weatherNow.getTempValue();
        // The tiers are upper-inclusive. For example, 10 gives the cold message and 11 gives the
        // cool one.
        if (temp <= 0) {
            advice.append("天气严寒，请注意保暖，出门穿厚外套。");
        } else if (temp <= 10) {
            advice.append("天气较冷，建议穿毛衣或厚外套。");
        } else if (temp <= 20) {
            advice.append("天气凉爽，适合穿长袖衣物。");
        } else if (temp <= 30) {
            advice.append("天气温暖，适合穿轻便衣物。");
        } else {
            advice.append("天气炎热，建议穿透气轻薄的衣物。");
        }
        
        // 根据天气状况生成建议
        String condition = weatherNow.getText();
        // Only one condition is appended. Rain is tested before snow, and snow before fog or haze,
        // so mixed texts get the rain advice.
        if (condition != null) {
            if (condition.contains("雨")) {
                advice.append(" 有降雨，记得带伞。");
            } else if (condition.contains("雪")) {
                advice.append(" 有降雪，出行注意安全。");
            } else if (condition.contains("雾") || condition.contains("霾")) {
                advice.append(" 能见度较低，出行注意安全。");
            } else if (condition.contains("晴")) {
                advice.append(" 天气晴朗，适合户外活动。");
            }
        }
        
        // 根据湿度生成建议
        int humidity = weatherNow.getHumidityValue();
        // For example, 25 degrees, text "小雨" and humidity 85 build "天气温暖…" + " 有降雨，记得带伞。" + "
        // 湿度较高，注意通风。". Humidity from 30 to 80 adds nothing.
        if (humidity > 80) {
            advice.append(" 湿度较高，注意通风。");
        } else if (humidity < 30) {
            advice.append(" 空气干燥，注意补水。");
        }
        
        return advice.toString();
    }
    
    /**
     * 生成衣物穿着建议
     * @param weatherNow 当前天气数据
     * @return 衣物穿着建议字符串
     */
    public static String getClothingAdvice(WeatherNow weatherNow) {
        if (weatherNow == null) {
            return "暂无穿衣建议";
        }
        
        int temp = weatherNow.getTempValue();
        
        // Same upper-inclusive tiers as the general advice, with two extra cut points at -10 and
        // 25.
        if (temp <= -10) {
            return "羽绒服、棉袄、厚毛衣、保暖内衣";
        } else if (temp <= 0) {
            return "棉袄、厚毛衣、保暖内衣";
        } else if (temp <= 10) {
            return "毛衣、夹克、薄外套";
        } else if (temp <= 20) {
            return "长袖衬衫、薄毛衣";
        } else if (temp <= 25) {
            return "短袖、长裤";
        } else if (temp <= 30) {
            return "短袖、短裤";
        } else {
            return "短袖、短裤、防晒";
        }
    }
    
    /**
     * 生成舒适度描述
     * @param weatherNow 当前天气数据
     * @return 舒适度描述
     */
    public static String getComfortDescription(WeatherNow weatherNow) {
        if (weatherNow == null) {
            return "舒适度未知";
        }
        
        int temp = weatherNow.getTempValue();
        int humidity = weatherNow.getHumidityValue();
        
        // 综合温度和湿度判断舒适度
        if (temp >= 18 && temp <= 24 && humidity >= 40 && humidity <= 60) {
            return "非常舒适";
        } else if (temp >= 15 && temp <= 28 && humidity >= 30 && humidity <= 70) {
            return "较舒适";
        } else if (temp >= 10 && temp <= 32) {
            return "一般";
        } else if (temp >= 0 && temp <= 35) {
            return "较不舒适";
        } else {
            return "不舒适";
        }
    }
    
    /**
     * 生成空气质量建议
     * @param weatherNow 当前天气数据
     * @return 空气质量建议
     */
    public static String getAirQualityAdvice(WeatherNow weatherNow) {
        if (weatherNow == null) {
            return "暂无空气质量建议";
        }
        
        // 根据能见度和天气状况生成空气质量建议
        int visibility = parseIntSafely(weatherNow.getVis());
        String condition = weatherNow.getText();
        
        // Haze in the text wins over any visibility value.
        if (condition != null && condition.contains("霾")) {
            return "有雾霾，建议减少户外活动，戴口罩";
        } else if (visibility < 1) {
            return "能见度极低，避免户外活动";
        } else if (visibility < 3) {
            return "能见度较低，出行注意安全";
        } else if (visibility >= 10) {
            return "空气清新，适合户外活动";
        }
        
        // Reached for visibility from 3 to 9.
        return "空气质量一般";
    }
    
    /**
     * 生成洗车建议
     * @param weatherNow 当前天气数据
     * @param dailyList 未来几天的天气数据
     * @return 洗车建议
     */
    public static String getCarWashAdvice(WeatherNow weatherNow, List<WeatherDaily> dailyList) {
        if (weatherNow == null) {
            return "暂无洗车建议";
        }
        
        // 检查当前天气
        String condition = weatherNow.getText();
        // Current rain or snow short-circuits before the forecast is consulted.
        if (condition != null && (condition.contains("雨") || condition.contains("雪"))) {
            return "当前有降水，不适合洗车";
        }
        
        // 检查未来2天天气
        if (dailyList != null && dailyList.size() >= 2) {
            for (int i = 0; i < Math.min(2, dailyList.size()); i++) {
                WeatherDaily daily = dailyList.get(i);
                String dayCondition = daily.getTextDay();
                String nightCondition = daily.getTextNight();
                
                if ((dayCondition != null && (dayCondition.contains("雨") || dayCondition.contains("雪"))) ||
                    (nightCondition != null && (nightCondition.contains("雨") || nightCondition.contains("雪")))) {
                    // The index is 0-based, so rain on the first entry reports "未来1天内" and on the
                    // second "未来2天内".
                    return "未来" + (i + 1) + "天内有降水，建议暂缓洗车";
                }
            }
        }
        
        return "天气适宜，可以洗车";
    }
    
    /**
     * 生成紫外线防护建议
     * @param weatherNow 当前天气数据
     * @return 紫外线防护建议
     */
    public static String getUVAdvice(WeatherNow weatherNow) {
        if (weatherNow == null) {
            return "暂无紫外线建议";
        }
        
        int uvIndex = weatherNow.getUvIndexValue();
        
        // Upper-inclusive bands. For example, a UV index of 6 or 7 gives the "较强" message.
        if (uvIndex <= 2) {
            return "紫外线较弱，无需特殊防护";
        } else if (uvIndex <= 5) {
            return "紫外线适中，建议涂抹防晒霜";
        } else if (uvIndex <= 7) {
            return "紫外线较强，需要防晒措施";
        } else if (uvIndex <= 10) {
            return "紫外线很强，避免长时间户外活动";
        } else {
            return "紫外线极强，尽量避免户外活动";
        }
    }
    
    /**
     * 生成运动建议
     * @param weatherNow 当前天气数据
     * @return 运动建议
     */
    public static String getExerciseAdvice(WeatherNow weatherNow) {
        if (weatherNow == null) {
            return "暂无运动建议";
        }
        
        String condition = weatherNow.getText();
        int temp = weatherNow.getTempValue();
        
        // 检查是否适合户外运动
        if (condition != null && (condition.contains("雨") || condition.contains("雪"))) {
            return "不适合户外运动，建议室内运动";
        }
        
        if (temp < 0 || temp > 35) {
            return "气温过于极端，建议室内运动";
        }
        
        // Temperatures from 0 to 9 and from 31 to 35 fall through to the final generic message.
        if (temp >= 15 && temp <= 25) {
            return "天气适宜，非常适合户外运动";
        } else if (temp >= 10 && temp <= 30) {
            return "天气较好，适合户外运动";
        }
        
        return "可以适量户外运动，注意保暖/防暑";
    }
    
    /**
     * 获取当前时间描述
     * 根据当前时间返回相应的时间段描述
     * @return 时间段描述（清晨/上午/中午/下午/傍晚/晚上/深夜）
     */
    public static String getTimeDescription() {
        // Uses the device's default time zone and locale through Calendar.getInstance().
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
        
        // The bands are half-open on the hour. Hours 22 through 4 fall to "深夜" in the else branch.
        if (hour >= 5 && hour < 8) {
            return "清晨";
        } else if (hour >= 8 && hour < 11) {
            return "上午";
        } else if (hour >= 11 && hour < 13) {
            return "中午";
        } else if (hour >= 13 && hour < 17) {
            return "下午";
        } else if (hour >= 17 && hour < 19) {
            return "傍晚";
        } else if (hour >= 19 && hour < 22) {
            return "晚上";
        } else {
            return "深夜";
        }
    }
    
    /**
     * 生成温度范围描述（基于最高温和最低温）
     * @param tempMin 最低温度
     * @param tempMax 最高温度
     * @return 温度范围描述
     */
    public static String formatTemperatureRange(int tempMin, int tempMax) {
        // No ordering or unit conversion is done. For example, (-3, 5) gives "-3°C ~ 5°C".
        return tempMin + "°C ~ " + tempMax + "°C";
    }
    
    /**
     * 安全解析字符串为整数
     */
    private static int parseIntSafely(String value) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so both cases return 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
