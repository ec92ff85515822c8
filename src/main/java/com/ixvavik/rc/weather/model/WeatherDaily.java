/*
 * Holds one day's forecast as read from the API and formats its date, weekday and temperature
 * range for display. The date helpers rely on fxDate being in yyyy-MM-dd form.
 */
package com.ixvavik.rc.weather.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 逐日天气
 */
public class WeatherDaily {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar counts Sunday as 1 through
     * Saturday as 7.
     */
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    // 预报日期，例如 "2024-06-01"
    private String fxDate;
    private String sunrise;
    private String sunset;
    private String tempMax;
    private String tempMin;
    private String textDay;
    private String textNight;

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getTextDay() {
        return textDay;
    }

    public String getTextNight() {
        return textNight;
    }

    /**
     * 温度范围，例如 "18°~26°"
     */
    public String getTempRangeString() {
        // A null value appears as the text null, for example null°~26°.
        return tempMin + "°~" + tempMax + "°";
    }

    /**
     * 日期，例如 "06/01"
     */
    public String getDateString() {
        if (fxDate != null && fxDate.length() >= 10) {
            // For example, 2024-06-01 gives 06-01 and then 06/01. Shorter or null dates are
            // returned unchanged.
            return fxDate.substring(5, 10).replace('-', '/');
        }
        return fxDate;
    }

    /**
     * 星期，例如 "周六"
     */
    public String getWeekdayString() {
        try {
            Calendar calendar = Calendar.getInstance();
            // The format and the Calendar both use the default time zone, so the weekday matches
            // the written date. For example, 2024-06-01 gives DAY_OF_WEEK 7, index 6, 周六. A null
            // date throws NullPointerException and yields an empty string.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(fxDate));
            return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }
}
