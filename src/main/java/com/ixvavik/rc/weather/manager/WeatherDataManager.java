/*
 * Wraps WeatherAPIManager so that a city name, a coordinate pair or a WeatherLocation each lead to
 * one complete-weather request, whose current, hourly and daily parts reach a WeatherDataCallback
 * in one call. Each method forwards the request, then on success unpacks the combined data into
 * three arguments, and on failure passes only the error message. A null callback is accepted and
 * simply receives nothing. Only the name-based request announces the location, before the request
 * starts.
 */
package com.ixvavik.rc.weather.manager;

import android.content.Context;

import com.ixvavik.rc.weather.api.WeatherAPIManager;
import com.ixvavik.rc.weather.model.WeatherDaily;
import com.ixvavik.rc.weather.model.WeatherHourly;
import com.ixvavik.rc.weather.model.WeatherLocation;
import com.ixvavik.rc.weather.model.WeatherNow;

import java.util.List;

/**
 * 天气数据管理器
 * 封装WeatherAPIManager，提供更简洁的数据获取接口
 */
public class WeatherDataManager {
    
    private static final String TAG = "WeatherDataManager";
    private WeatherAPIManager apiManager;
    private Context context;
    
    /**
     * 天气数据加载回调接口
     */
    public interface WeatherDataCallback {
        /**
         * 天气数据加载成功回调
         * @param now 当前天气
         * @param hourly 逐小时天气列表
         * @param daily 逐日天气列表
         */
        void onWeatherDataLoaded(WeatherNow now, List<WeatherHourly> hourly, List<WeatherDaily> daily);
        
        /**
         * 天气数据加载失败回调
         * @param error 错误信息
         */
        void onWeatherDataError(String error);
        
        /**
         * 位置信息更新回调
         * @param location 位置名称
         */
        void onLocationUpdated(String location);
    }
    
    /**
     * 构造函数
     */
    public WeatherDataManager(Context context) {
        // Keeps the application context instead of the one passed in, which must not be null.
        this.context = context.getApplicationContext();
        this.apiManager = WeatherAPIManager.getInstance(this.context);
    }
    
    /**
     * 根据城市名称获取天气数据
     */
    public void getWeatherDataByCity(String cityName, final WeatherDataCallback callback) {
        if (callback != null) {
            // onLocationUpdated fires synchronously with the raw name before any weather result,
            // and it does so even if the request later fails.
            callback.onLocationUpdated(cityName);
        }
        
        // 使用WeatherAPIManager的统一方法获取完整天气数据
        apiManager.getCompleteWeatherData(cityName, new WeatherAPIManager.CompleteWeatherCallback() {
            @Override
            public void onSuccess(WeatherAPIManager.CompleteWeatherData data) {
                if (callback != null) {
                    callback.onWeatherDataLoaded(
                        data.getCurrentWeather(), 
                        data.getHourlyWeather(), 
                        data.getDailyWeather()
                    );
                }
            }
            
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    // The numeric error code is dropped; the callback receives only the message.
                    callback.onWeatherDataError(message);
                }
            }
        });
    }
    
    /**
     * 根据坐标获取天气数据
     */
    public void getWeatherDataByCoordinates(double latitude, double longitude, final WeatherDataCallback callback) {
        String coordinates = latitude + "," + longitude;
        
        // 使用WeatherAPIManager的统一方法获取完整天气数据
        apiManager.getCompleteData(latitude, longitude, new WeatherAPIManager.CompleteWeatherCallback() {
            // Latitude is passed before longitude, in the order getCompleteData takes them.
            // Coordinate requests send no location update.
            @Override
            public void onSuccess(WeatherAPIManager.CompleteWeatherData data) {
                if (callback != null) {
                    callback.onWeatherDataLoaded(
                        data.getCurrentWeather(), 
                        data.getHourlyWeather(), 
                        data.getDailyWeather()
                    );
                }
            }
            
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onWeatherDataError(message);
                }
            }
        });
    }
    
    /**
     * 使用位置对象获取天气数据
     */
    public void getWeatherDataByLocation(final WeatherLocation location, final WeatherDataCallback callback) {
        // location must not be null, because its getters are called before the request is made.
        String locationDisplay = location.getDisplayName();
        String locationId = location.getLocationId();
        
        // 使用WeatherAPIManager的统一方法获取完整天气数据
        apiManager.getCompleteDataByLocation(location, new WeatherAPIManager.CompleteWeatherCallback() {
            @Override
            public void onSuccess(WeatherAPIManager.CompleteWeatherData data) {
                if (callback != null) {
                    callback.onWeatherDataLoaded(
                        data.getCurrentWeather(), 
                        data.getHourlyWeather(), 
                        data.getDailyWeather()
                    );
                }
            }
            
            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onWeatherDataError(message);
                }
            }
        });
    }
    
}
