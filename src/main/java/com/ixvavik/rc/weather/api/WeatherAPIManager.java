/*
 * Acts as the shared entry point for weather data. It wraps five per-feature API objects and one
 * cache manager, and most calls pass straight through to one of them. Its main job is building one
 * combined snapshot of current conditions, hourly forecast and daily forecast: it first asks the
 * cache, and on a miss fires all three requests at once and collects the results in one holder. A
 * counter and an error flag, shared by the three request callbacks, decide when to store the
 * snapshot and report success, or report the first failure. Snapshots are keyed either by a
 * "longitude,latitude" string or by a WeatherLocation's id.
 */
package com.ixvavik.rc.weather.api;

import android.content.Context;

import com.ixvavik.rc.weather.api.base.BaseWeatherAPI;
import com.ixvavik.rc.weather.manager.WeatherCacheManager;
import com.ixvavik.rc.weather.model.AirQuality;
import com.ixvavik.rc.weather.model.CityInfo;
import com.ixvavik.rc.weather.model.WeatherDaily;
import com.ixvavik.rc.weather.model.WeatherHourly;
import com.ixvavik.rc.weather.model.WeatherLocation;
import com.ixvavik.rc.weather.model.WeatherNow;

import java.util.List;

/**
 * 天气API管理器
 * 统一管理所有天气API接口
 * 支持数据缓存
 */
public class WeatherAPIManager {

    private static final String TAG = "WeatherAPIManager";
    /**
     * Created lazily by getInstance and then reused for the whole process.
     */
    private static WeatherAPIManager instance;

    /**
     * Each of these five is built once in the constructor from the application context and kept
     * for the manager's lifetime; setCacheEnabled and setAutoEnhance fan out to all of them.
     */
    private final CurrentWeatherAPI currentWeatherAPI;
    private final HourlyWeatherAPI hourlyWeatherAPI;
    private final DailyWeatherAPI dailyWeatherAPI;
    private final CitySearchAPI citySearchAPI;
    private final AirQualityAPI airQualityAPI;

    // 缓存管理
    private final WeatherCacheManager cacheManager;

    /**
     * Private, so the only way to build one is getInstance, which always passes the application
     * context.
     */
    private WeatherAPIManager(Context context) {
        currentWeatherAPI = new CurrentWeatherAPI(context);
        hourlyWeatherAPI = new HourlyWeatherAPI(context);
        dailyWeatherAPI = new DailyWeatherAPI(context);
        citySearchAPI = new CitySearchAPI(context);
        airQualityAPI = new AirQualityAPI(context);

        // 初始化缓存管理器
        cacheManager = WeatherCacheManager.getInstance(context);
    }

    /**
     * 获取单例实例
     */
    public static synchronized WeatherAPIManager getInstance(Context context) {
        // The method is synchronized, so two threads arriving together cannot both build an
        // instance. Only the context from the first call is used; later context arguments are
        // ignored.
        if (instance == null) {
            // 使用Application Context，确保生命周期与应用一致
            instance = new WeatherAPIManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取完整天气数据（带缓存检查）
     */
    public void getCompleteData(double latitude, double longitude, CompleteWeatherCallback callback) {
        // Delegates with forceRefresh false, so a cached snapshot is returned when one exists.
        getCompleteData(latitude, longitude, false, callback);
    }

    /**
     * 获取完整天气数据（可选择跳过缓存）
     */
    public void getCompleteData(double latitude, double longitude, boolean forceRefresh, CompleteWeatherCallback callback) {
        // Longitude comes first, for example 39.9 and 116.4 give "116.4,39.9". This string is used
        // both as the cache key and as the query passed to the three requests.
        String locationKey = longitude + "," + latitude;
        // The coordinate string becomes the location argument, so from here on coordinates and a
        // city query take the same path.
        getCompleteWeatherData(locationKey, forceRefresh, callback);
    }

    /**
     * 获取完整天气数据（带缓存检查）
     */
    public void getCompleteWeatherData(String location, CompleteWeatherCallback callback) {
        getCompleteWeatherData(location, false, callback);
    }

    /**
     * 获取完整天气数据（可选择跳过缓存）
     */
    public void getCompleteWeatherData(String location, boolean forceRefresh, CompleteWeatherCallback callback) {
        // 首先检查缓存（除非强制刷新）
        if (!forceRefresh) {
            // The location string itself is the lookup key, so "116.4,39.9" and a city name are
            // separate entries; a null result means a miss and falls through to the network
            // requests.
            WeatherCacheManager.CompleteWeatherData cachedData = cacheManager.getCachedCompleteWeatherData(location, false);
            if (cachedData != null) {
                // 缓存命中，直接返回
                CompleteWeatherData completeData = new CompleteWeatherData();
                // The cached fields are copied into a fresh CompleteWeatherData so callers receive
                // the same type on both paths; the callback then runs directly on the calling
                // thread.
                CompleteWeatherData.setCurrentWeather(completeData, cachedData.current);
                CompleteWeatherData.setHourlyWeather(completeData, cachedData.hourly);
                CompleteWeatherData.setDailyWeather(completeData, cachedData.daily);

                if (callback != null) {
                    callback.onSuccess(completeData);
                }
                // Returning here means no network request is made on a cache hit.
                return;
            }
        }

        // 缓存未命中或强制刷新，从API获取数据
        CompleteWeatherData completeData = new CompleteWeatherData();
        // Single-element arrays let the anonymous callbacks, which can only capture effectively
        // final locals, share and change one counter and one flag across all three requests.
        final int[] completedCount = {0};
        final boolean[] hasError = {false};

        // 获取当前天气
        getCurrentWeather(location, new BaseWeatherAPI.WeatherCallback<WeatherNow>() {
            @Override
            public void onSuccess(WeatherNow data) {
                // Each callback writes only its own field of the shared holder, so results can
                // arrive in any order without overwriting each other.
                CompleteWeatherData.setCurrentWeather(completeData, data);
                checkComplete();
            }

            @Override
            public void onError(int code, String error) {
                // Only the first failure reaches the caller; setting the flag silences failures
                // from the other two requests. Once it is set, the success check below also fails,
                // so this request set never reports success.
                if (!hasError[0] && callback != null) {
                    hasError[0] = true;
                    callback.onError(code, "获取当前天气失败: " + error);
                }
            }

            // Each of the three anonymous classes has its own copy of this check, but all of them
            // bump the same counter. Example: current arrives (count 1), then daily (2), then
            // hourly (3), so the hourly callback is the one that caches and reports.
            private void checkComplete() {
                completedCount[0]++;
                // 3 is the number of requests fired above. Errors do not increment the counter, so
                // after any failure this can never reach 3.
                if (completedCount[0] == 3 && !hasError[0] && callback != null) {
                    try {
                        // The cache entry's constructor takes current, daily, hourly, then the
                        // key. That is a different order from the setters above, so keep it if
                        // these arguments change.
                        WeatherCacheManager.CompleteWeatherData cacheData = new WeatherCacheManager.CompleteWeatherData(
                            CompleteWeatherData.extractCurrentWeather(completeData),
                            CompleteWeatherData.extractDailyWeather(completeData),
                            CompleteWeatherData.extractHourlyWeather(completeData),
                            location
                        );
                        cacheManager.cacheCompleteWeatherData(location, cacheData);
                    } catch (Exception e) {
                        // The exception is caught and its message discarded, so a failure to build
                        // or store the cache entry still lets onSuccess below deliver the fresh
                        // data.
                        e.getMessage();
                    }
                    // Runs after caching, so a later non-forced call with the same location string
                    // is answered from the cache.
                    callback.onSuccess(completeData);
                }
            }
        });

        // 获取24小时预报
        get24HourWeather(location, new BaseWeatherAPI.WeatherCallback<List<WeatherHourly>>() {
            @Override
            public void onSuccess(List<WeatherHourly> data) {
                // Stores the hourly list; the list is kept as received, with no copy or trimming
                // here.
                CompleteWeatherData.setHourlyWeather(completeData, data);
                checkComplete();
            }

            @Override
            public void onError(int code, String error) {
                // Same first-error rule as the current-weather callback; the message prefix tells
                // the caller which of the three requests failed.
                if (!hasError[0] && callback != null) {
                    hasError[0] = true;
                    callback.onError(code, "获取小时预报失败: " + error);
                }
            }

            // Whichever of the three callbacks finishes last performs the caching and the success
            // report; the other two only increment the counter.
            private void checkComplete() {
                completedCount[0]++;
                if (completedCount[0] == 3 && !hasError[0] && callback != null) {
                    try {
                        WeatherCacheManager.CompleteWeatherData cacheData = new WeatherCacheManager.CompleteWeatherData(
                            CompleteWeatherData.extractCurrentWeather(completeData),
                            CompleteWeatherData.extractDailyWeather(completeData),
                            CompleteWeatherData.extractHourlyWeather(completeData),
                            location
                        );
                        cacheManager.cacheCompleteWeatherData(location, cacheData);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    callback.onSuccess(completeData);
                }
            }
        });

        // 获取7天预报
        get7DayWeather(location, new BaseWeatherAPI.WeatherCallback<List<WeatherDaily>>() {
            @Override
            public void onSuccess(List<WeatherDaily> data) {
                // Stores the daily list in the shared holder; the daily request counts toward the
                // same total of three.
                CompleteWeatherData.setDailyWeather(completeData, data);
                checkComplete();
            }

            @Override
            public void onError(int code, String error) {
                // Reports a daily-forecast failure only if neither of the other requests has
                // already reported one.
                if (!hasError[0] && callback != null) {
                    hasError[0] = true;
                    callback.onError(code, "获取日预报失败: " + error);
                }
            }

            private void checkComplete() {
                completedCount[0]++;
                if (completedCount[0] == 3 && !hasError[0] && callback != null) {
                    try {
                        WeatherCacheManager.CompleteWeatherData cacheData = new WeatherCacheManager.CompleteWeatherData(
                            CompleteWeatherData.extractCurrentWeather(completeData),
                            CompleteWeatherData.extractDailyWeather(completeData),
                            CompleteWeatherData.extractHourlyWeather(completeData),
                            location
                        );
                        cacheManager.cacheCompleteWeatherData(location, cacheData);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // Delivers the same holder object that all three callbacks wrote into.
                    callback.onSuccess(completeData);
                }
            }
        });
    }

    /**
     * 根据经纬度获取当前天气
     */
    public void getCurrentWeatherByLocation(double latitude, double longitude, BaseWeatherAPI.WeatherCallback<WeatherNow> callback) {
        // Passes the coordinates straight to the current-weather API; nothing here reads or writes
        // the snapshot cache.
        currentWeatherAPI.getCurrentWeatherByLocation(latitude, longitude, callback);
    }

    /**
     * 根据城市搜索获取当前天气
     */
    public void getCurrentWeather(String city, BaseWeatherAPI.WeatherCallback<WeatherNow> callback) {
        // The string goes unchanged to the by-city lookup; getCompleteWeatherData also sends
        // "longitude,latitude" strings through this method.
        currentWeatherAPI.getCurrentWeatherByCity(city, callback);
    }

    /**
     * 获取24小时天气预报
     */
    public void get24HourWeather(String city, BaseWeatherAPI.WeatherCallback<List<WeatherHourly>> callback) {
        // Plain pass-through to the hourly API with the same query string.
        hourlyWeatherAPI.get24HourWeather(city, callback);
    }

    /**
     * 根据经纬度获取24小时预报
     */
    public void get24HourWeatherByLocation(double latitude, double longitude, BaseWeatherAPI.WeatherCallback<List<WeatherHourly>> callback) {
        hourlyWeatherAPI.get24HourWeatherByLocation(latitude, longitude, callback);
    }

    /**
     * 获取7天天气预报
     */
    public void get7DayWeather(String city, BaseWeatherAPI.WeatherCallback<List<WeatherDaily>> callback) {
        // Plain pass-through to the daily API; the complete-data methods use it for their third
        // request.
        dailyWeatherAPI.get7DayWeather(city, callback);
    }

    /**
     * 根据经纬度获取7天预报
     */
    public void get7DayWeatherByLocation(double latitude, double longitude, BaseWeatherAPI.WeatherCallback<List<WeatherDaily>> callback) {
        dailyWeatherAPI.get7DayWeatherByLocation(latitude, longitude, callback);
    }

    /**
     * 搜索城市
     */
    public void searchCity(String keyword, BaseWeatherAPI.WeatherCallback<List<CityInfo>> callback) {
        // Forwards the keyword unchanged; the list comes back through the callback.
        citySearchAPI.searchCity(keyword, callback);
    }

    /**
     * 根据经纬度获取城市信息
     */
    public void getCityByLocation(double latitude, double longitude, BaseWeatherAPI.WeatherCallback<List<CityInfo>> callback) {
        citySearchAPI.getCityByLocation(latitude, longitude, callback);
    }

    /**
     * 获取空气质量
     */
    public void getAirQuality(String city, BaseWeatherAPI.WeatherCallback<AirQuality> callback) {
        // Plain pass-through; air quality is not part of the combined snapshot or its cache.
        airQualityAPI.getAirQualityByCity(city, callback);
    }

    /**
     * 根据经纬度获取空气质量
     */
    public void getAirQualityByLocation(double latitude, double longitude, BaseWeatherAPI.WeatherCallback<AirQuality> callback) {
        airQualityAPI.getAirQualityByLocation(latitude, longitude, callback);
    }


    // ==================== WeatherLocation 支持方法 ====================

    public void getCompleteDataByLocation(WeatherLocation location, CompleteWeatherCallback callback) {
        // Defaults to using the cache when an entry for the location's id exists.
        getCompleteDataByLocation(location, false, callback);
    }

    public void getCompleteDataByLocation(WeatherLocation location, boolean forceRefresh, CompleteWeatherCallback callback) {
        // The id, not the coordinates, is the cache key on this path.
        String locationId = location.getLocationId();
        String displayName = location.getDisplayName();

        // 检查locationId缓存
        if (!forceRefresh) {
            // Looks the snapshot up by location id rather than by a coordinate or city string.
            WeatherCacheManager.CompleteWeatherData cachedData = cacheManager.getCachedCompleteWeatherDataByLocationId(locationId, false);
            if (cachedData != null) {
                CompleteWeatherData completeData = new CompleteWeatherData();
                CompleteWeatherData.setCurrentWeather(completeData, cachedData.current);
                CompleteWeatherData.setHourlyWeather(completeData, cachedData.hourly);
                CompleteWeatherData.setDailyWeather(completeData, cachedData.daily);

                if (callback != null) {
                    // As on the string-keyed path, a hit is delivered directly on the calling
                    // thread and no request is made.
                    callback.onSuccess(completeData);
                }
                return;
            }
        }

        // 从API请求
        requestCompleteWeatherDataWithLocationId(location.getLongitude() + "," + location.getLatitude(), locationId, callback);
    }

    /**
     * Uses the same three-request fan-in as getCompleteWeatherData, but queries with the
     * coordinate string while caching under locationId. It does no cache read itself; callers
     * check the cache first.
     */
    private void requestCompleteWeatherDataWithLocationId(String locationKey, String locationId, CompleteWeatherCallback callback) {
        CompleteWeatherData completeData = new CompleteWeatherData();
        final int[] completedCount = {0};
        final boolean[] hasError = {false};

        // 获取当前天气
        getCurrentWeather(locationKey, new BaseWeatherAPI.WeatherCallback<WeatherNow>() {
            @Override
            public void onSuccess(WeatherNow data) {
                CompleteWeatherData.setCurrentWeather(completeData, data);
                checkComplete();
            }

            @Override
            public void onError(int code, String error) {
                if (!hasError[0] && callback != null) {
                    hasError[0] = true;
                    callback.onError(code, "获取当前天气失败: " + error);
                }
            }

            private void checkComplete() {
                completedCount[0]++;
                if (completedCount[0] == 3 && !hasError[0] && callback != null) {
                    // Nothing here is wrapped in try/catch, so an exception from building or
                    // storing the entry propagates out of this callback before onSuccess is
                    // reached.
                    WeatherCacheManager.CompleteWeatherData cacheData =
                        new WeatherCacheManager.CompleteWeatherData(
                            CompleteWeatherData.extractCurrentWeather(completeData),
                            CompleteWeatherData.extractDailyWeather(completeData),
                            CompleteWeatherData.extractHourlyWeather(completeData),
                            locationId
                        );
                    // Stored by id so the next non-forced getCompleteDataByLocation for the same
                    // location is a hit.
                    cacheManager.cacheCompleteWeatherDataByLocationId(locationId, cacheData);
                    callback.onSuccess(completeData);
                }
            }
        });

        // 获取24小时预报
        get24HourWeather(locationKey, new BaseWeatherAPI.WeatherCallback<List<WeatherHourly>>() {
            @Override
            public void onSuccess(List<WeatherHourly> data) {
                CompleteWeatherData.setHourlyWeather(completeData, data);
                checkComplete();
            }

            @Override
            public void onError(int code, String error) {
                if (!hasError[0] && callback != null) {
                    hasError[0] = true;
                    // Only the first of the three failures is passed on; after it, success can no
                    // longer be reported for this request set.
                    callback.onError(code, "获取小时预报失败: " + error);
                }
            }

            private void checkComplete() {
                completedCount[0]++;
                if (completedCount[0] == 3 && !hasError[0] && callback != null) {
                    WeatherCacheManager.CompleteWeatherData cacheData =
                        new WeatherCacheManager.CompleteWeatherData(
                            CompleteWeatherData.extractCurrentWeather(completeData),
                            CompleteWeatherData.extractDailyWeather(completeData),
                            CompleteWeatherData.extractHourlyWeather(completeData),
                            locationId
                        );
                    // Same id-keyed store as in the other two callbacks; only the callback that
                    // raises the count to 3 runs it.
                    cacheManager.cacheCompleteWeatherDataByLocationId(locationId, cacheData);
                    callback.onSuccess(completeData);
                }
            }
        });

        // 获取7天预报
        get7DayWeather(locationKey, new BaseWeatherAPI.WeatherCallback<List<WeatherDaily>>() {
            @Override
            public void onSuccess(List<WeatherDaily> data) {
                CompleteWeatherData.setDailyWeather(completeData, data);
                checkComplete();
            }

            @Override
            public void onError(int code, String error) {
                if (!hasError[0] && callback != null) {
                    hasError[0] = true;
                    // As with the other two callbacks, this is skipped if an earlier request
                    // already reported failure.
                    callback.onError(code, "获取日预报失败: " + error);
                }
            }

            private void checkComplete() {
                completedCount[0]++;
                if (completedCount[0] == 3 && !hasError[0] && callback != null) {
                    WeatherCacheManager.CompleteWeatherData cacheData =
                        new WeatherCacheManager.CompleteWeatherData(
                            CompleteWeatherData.extractCurrentWeather(completeData),
                            CompleteWeatherData.extractDailyWeather(completeData),
                            CompleteWeatherData.extractHourlyWeather(completeData),
                            locationId
                        );
                    cacheManager.cacheCompleteWeatherDataByLocationId(locationId, cacheData);
                    // Reached only after all three results are stored in the holder.
                    callback.onSuccess(completeData);
                }
            }
        });
    }

    // ==================== 缓存管理方法 ====================

    /**
     * 清除指定位置的缓存数据
     */
    public void clearCacheForLocation(String location) {
        // Passes the string unchanged to the cache manager's city-clearing method.
        cacheManager.clearCacheForCity(location);
    }

    /**
     * 清除所有缓存数据
     */
    public void clearAllCache() {
        cacheManager.clearAllCache();
    }

    /**
     * 设置各API是否启用缓存
     */
    public void setCacheEnabled(boolean enabled) {
        // Applies one flag to all five API objects; the snapshot cache manager is not changed by
        // this call.
        currentWeatherAPI.setCacheEnabled(enabled);
        hourlyWeatherAPI.setCacheEnabled(enabled);
        dailyWeatherAPI.setCacheEnabled(enabled);
        citySearchAPI.setCacheEnabled(enabled);
        airQualityAPI.setCacheEnabled(enabled);
    }

    /**
     * 启用或禁用自动增强功能
     */
    public void setAutoEnhance(boolean enabled) {
        // Fans one flag out to all five API objects in the same way as setCacheEnabled.
        currentWeatherAPI.setAutoEnhance(enabled);
        hourlyWeatherAPI.setAutoEnhance(enabled);
        dailyWeatherAPI.setAutoEnhance(enabled);
        citySearchAPI.setAutoEnhance(enabled);
        airQualityAPI.setAutoEnhance(enabled);
    }

    /**
     * 获取缓存统计信息
     */
    public WeatherCacheManager.CacheStats getCacheStats() {
        // Returns whatever statistics object the cache manager builds.
        return cacheManager.getCacheStats();
    }

    /**
     * 完整天气数据回调接口
     */
    public interface CompleteWeatherCallback {
        /**
         * On a network fetch, called once all three parts have arrived; on a cache hit, called
         * directly with the cached parts.
         */
        void onSuccess(CompleteWeatherData data);
        /**
         * Receives the failing request's code and its error text, prefixed with which part failed.
         */
        void onError(int code, String error);
    }

    /**
     * 完整天气数据类
     */
    public static class CompleteWeatherData {
        /**
         * Null until its matching request succeeds or a cached value is copied in; written only
         * through the static setters.
         */
        private WeatherNow currentWeather;
        private List<WeatherHourly> hourlyWeather;
        private List<WeatherDaily> dailyWeather;

        // Getters and Setters
        public WeatherNow getCurrentWeather() {
            return currentWeather;
        }

        /**
         * The setters are static and take the target holder, so the manager can fill a holder
         * captured by the anonymous callbacks.
         */
        public static void setCurrentWeather(CompleteWeatherData data, WeatherNow weather) {
            data.currentWeather = weather;
        }

        public List<WeatherHourly> getHourlyWeather() {
            return hourlyWeather;
        }

        public static void setHourlyWeather(CompleteWeatherData data, List<WeatherHourly> weather) {
            data.hourlyWeather = weather;
        }

        public List<WeatherDaily> getDailyWeather() {
            return dailyWeather;
        }

        public static void setDailyWeather(CompleteWeatherData data, List<WeatherDaily> weather) {
            data.dailyWeather = weather;
        }

        // 静态取值方法，读取指定实例的字段
        public static WeatherNow extractCurrentWeather(CompleteWeatherData data) {
            // Static reads equal to the instance getters; used when building the cache entry.
            return data.currentWeather;
        }

        public static List<WeatherHourly> extractHourlyWeather(CompleteWeatherData data) {
            return data.hourlyWeather;
        }

        public static List<WeatherDaily> extractDailyWeather(CompleteWeatherData data) {
            return data.dailyWeather;
        }
    }

}
