/*
 * Caches weather results per city in two layers: CacheItem objects in a ConcurrentHashMap, and
 * Gson JSON strings in LocalCacheUtils storage with a separate saved time. Each write goes to both
 * layers. Reads try memory first, then storage, where an entry counts only if its saved time is
 * under 30 minutes old; it is then copied back into memory with its original expiry. Complete
 * results can also be keyed by location id. A map of request start times lets callers skip
 * duplicate requests through markRequestStart, isRequestInProgress and markRequestEnd, with
 * entries going stale after 5 seconds.
 */
package com.ixvavik.rc.weather.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.ixvavik.rc.weather.model.WeatherDaily;
import com.ixvavik.rc.weather.model.WeatherHourly;
import com.ixvavik.rc.weather.model.WeatherNow;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 天气数据缓存管理器
 */
public class WeatherCacheManager {

  private static final String TAG = "WeatherCacheManager";
  /**
   * Prefix for every storage key; an entry's saved time lives under the same key with "time_"
   * after the prefix, e.g. "weather_cache_time_now_beijing".
   */
  private static final String CACHE_PREFIX = "weather_cache_";
  /**
   * 30 * 60 * 1000 = 1,800,000 ms; the int product fits before widening to long.
   */
  private static final long CACHE_EXPIRE_TIME = 30 * 60 * 1000; // 30分钟

  // 单例模式
  private static WeatherCacheManager instance;

  // 内存缓存
  private final Map<String, CacheItem> memoryCache;

  // 请求去重机制
  private final Map<String, Long> pendingRequests;

  private final Gson gson;
  private final Context context;

  /**
   * Both maps are ConcurrentHashMap; the class adds no locking of its own.
   */
  private WeatherCacheManager(Context context) {
    this.context = context.getApplicationContext();
    this.gson = new Gson();
    this.memoryCache = new ConcurrentHashMap<>();
    this.pendingRequests = new ConcurrentHashMap<>();
  }
  /**
   * Shared write path for now, daily and hourly data. A null city or value is ignored; otherwise
   * the item goes to memory with a 30-minute expiry and to storage with the same start time.
   */
  private void cacheData(String key, String cityName, Object data) {
    if (cityName == null || data == null) return;

    String cacheKey = getCacheKey(key, cityName);
    long currentTime = System.currentTimeMillis();
    CacheItem cacheItem = new CacheItem(data, currentTime, currentTime + CACHE_EXPIRE_TIME);

    memoryCache.put(cacheKey, cacheItem);

    // 保存到本地存储
    saveToLocalStorage(cacheKey, data, currentTime);
  }
  /**
   * "now" and "New York" give "now_new_york". Only spaces are replaced before lowercasing, so
   * other punctuation stays as written.
   */
  private String getCacheKey(String type, String cityName) {
    return type + "_" + cityName.replace(" ", "_").toLowerCase();
  }

  private <T> T getCachedData(String type, String cityName, Class<T> clazz) {
    return this.getCachedData(type, cityName, (Type) clazz);
  }
  /** 获取单例实例 */
  public static synchronized WeatherCacheManager getInstance(Context context) {
    if (instance == null) {
      instance = new WeatherCacheManager(context);
    }
    return instance;
  }
  private <T> T loadFromLocalStorage(String cacheKey, Class<T> clazz) {
    return loadFromLocalStorage(cacheKey, (Type) clazz);
  }
  /**
   * The JSON is written before the time. If only the time write fails, readers get time 0 and
   * treat the JSON as expired. A serialization failure is swallowed, leaving just the memory copy.
   */
  private void saveToLocalStorage(String cacheKey, Object data, long timestamp) {
    try {
      String jsonData = gson.toJson(data);
      LocalCacheUtils.putString(CACHE_PREFIX + cacheKey, jsonData);
      try {
        LocalCacheUtils.getMmkv().putLong(CACHE_PREFIX + "time_" + cacheKey, timestamp);
      } catch (Exception e) {
        e.getMessage();
      }
    } catch (Exception e) {
      e.getMessage();
    }
  }

  // ==================== 拼接天气数据缓存 ====================

  public void cacheCompleteWeatherData(String cityName, CompleteWeatherData completeData) {
    if (cityName == null || completeData == null) return;

    String cacheKey = getCacheKey("complete", cityName);
    long currentTime = System.currentTimeMillis();

    // Replaces the timestamp set by the constructor with the moment of caching, so the object
    // matches its cache entry.
    completeData.timestamp = currentTime;
    CacheItem cacheItem =
        new CacheItem(completeData, currentTime, currentTime + CACHE_EXPIRE_TIME);
    memoryCache.put(cacheKey, cacheItem);
    saveToLocalStorage(cacheKey, completeData, currentTime);
  }

  public void cacheCompleteWeatherDataByLocationId(
      String locationId, CompleteWeatherData completeData) {
    if (locationId == null || completeData == null) return;

    // The location id is used verbatim, with no lowercasing or space replacement as getCacheKey
    // applies.
    String cacheKey = "location_" + locationId;
    long currentTime = System.currentTimeMillis();

    completeData.timestamp = currentTime;
    CacheItem cacheItem =
        new CacheItem(completeData, currentTime, currentTime + CACHE_EXPIRE_TIME);
    memoryCache.put(cacheKey, cacheItem);
    saveToLocalStorage(cacheKey, completeData, currentTime);
  }
  // ==================== 未来天气数据缓存 ====================

  public void cacheWeatherDaily(String cityName, List<WeatherDaily> weatherDaily) {
    cacheData("daily", cityName, weatherDaily);
  }
  // ==================== 24小时天气数据缓存 ====================

  public void cacheWeatherHourly(String cityName, List<WeatherHourly> weatherHourly) {
    cacheData("hourly", cityName, weatherHourly);
  }
  // ==================== 实时天气数据缓存 ====================

  public void cacheWeatherNow(String cityName, WeatherNow weatherNow) {
    cacheData("now", cityName, weatherNow);
  }
  // ==================== 缓存清理 ====================

  /** 清理所有缓存 */
  public void clearAllCache() {
    // Local storage entries are removed for every key held in memory. Entries not loaded in this
    // process remain, and the getters reload them while they are younger than 30 minutes.
    for (String cacheKey : memoryCache.keySet()) {
      LocalCacheUtils.remove(CACHE_PREFIX + cacheKey);
      LocalCacheUtils.remove(CACHE_PREFIX + "time_" + cacheKey);
    }
    memoryCache.clear();
    pendingRequests.clear();
  }

  /** 清理指定城市的缓存 */
  public void clearCacheForCity(String cityName) {
    if (cityName == null) return;

    // Only these four city-keyed types are cleared; "location_" entries stay in memory and
    // storage.
    String[] cacheTypes = {"complete", "now", "daily", "hourly"};

    for (String cacheType : cacheTypes) {
      String cacheKey = getCacheKey(cacheType, cityName);

      // 清理内存缓存
      memoryCache.remove(cacheKey);

      // 清理本地存储
      LocalCacheUtils.remove(CACHE_PREFIX + cacheKey);
      LocalCacheUtils.remove(CACHE_PREFIX + "time_" + cacheKey);
    }
  }

  // ==================== 缓存统计 ====================

  /** 获取缓存统计信息 */
  public CacheStats getCacheStats() {
    CacheStats stats = new CacheStats();
    stats.memoryCacheSize = memoryCache.size();
    stats.pendingRequestsCount = pendingRequests.size();
    // Stored entries are not counted, so this is always 0.
    stats.localCacheSize = 0; // 本地缓存大小不做统计
    return stats;
  }

  // ==================== 拼接天气数据获取 ====================

  /** 获取缓存的拼接天气数据 */
  public CompleteWeatherData getCachedCompleteWeatherData(
      String cityName, boolean isLocationRequest) {
    if (cityName == null) return null;
    // A location request always returns null without looking at either cache layer.
    if (isLocationRequest) {
      return null;
    }
    String cacheKey = getCacheKey("complete", cityName);

    // 先检查内存缓存
    CacheItem memoryItem = memoryCache.get(cacheKey);
    if (memoryItem != null && !memoryItem.isExpired()) {
      // The cast holds because only cacheCompleteWeatherData writes keys with the "complete" type.
      return (CompleteWeatherData) memoryItem.data;
    }

    // 检查本地缓存
    CompleteWeatherData localData = loadFromLocalStorage(cacheKey, CompleteWeatherData.class);
    if (localData != null) {
      long cacheTime;
      String timeKey = CACHE_PREFIX + "time_" + cacheKey;
      try {
        // A missing time reads as 0, as does a failed read, so the age is far above 30 minutes and
        // the stored JSON is ignored.
        cacheTime = LocalCacheUtils.getMmkv().getLong(timeKey, 0);
      } catch (Exception e) {
        e.getMessage();
        cacheTime = 0;
      }
      // Saved at t, a read at t + 1,799,999 ms passes and goes back into memory expiring at t +
      // 1,800,000 rather than 30 minutes from now. A read at t + 1,800,000 ms fails because the
      // test is strict.
      if (System.currentTimeMillis() - cacheTime < CACHE_EXPIRE_TIME) {
        memoryCache.put(cacheKey, new CacheItem(localData, cacheTime, cacheTime + CACHE_EXPIRE_TIME));
        return localData;
      }
    }

    return null;
  }

  /** 根据位置ID获取缓存的拼接天气数据 */
  public CompleteWeatherData getCachedCompleteWeatherDataByLocationId(
      String locationId, boolean isLocationRequest) {
    if (locationId == null) return null;
    if (isLocationRequest) {
      return null;
    }
    String cacheKey = "location_" + locationId;

    // 先检查内存缓存
    CacheItem memoryItem = memoryCache.get(cacheKey);
    // Same memory-then-storage lookup as the city-keyed getter, keyed by location id.
    if (memoryItem != null && !memoryItem.isExpired()) {
      return (CompleteWeatherData) memoryItem.data;
    }

    // 检查本地缓存
    CompleteWeatherData localData = loadFromLocalStorage(cacheKey, CompleteWeatherData.class);
    if (localData != null) {
      long cacheTime;
      String timeKey = CACHE_PREFIX + "time_" + cacheKey;
      try {
        cacheTime = LocalCacheUtils.getMmkv().getLong(timeKey, 0);
      } catch (Exception e) {
        e.getMessage();
        cacheTime = 0;
      }
      if (System.currentTimeMillis() - cacheTime < CACHE_EXPIRE_TIME) {
        memoryCache.put(
            cacheKey, new CacheItem(localData, cacheTime, cacheTime + CACHE_EXPIRE_TIME));
        return localData;
      }
    }

    return null;
  }
  // ==================== 未来天气数据获取 ====================

  /** 获取缓存的未来天气数据 */
  public List<WeatherDaily> getCachedWeatherDaily(String cityName) {
    // The TypeToken keeps the element type, so Gson builds WeatherDaily objects instead of generic
    // maps as it would for a raw List.
    Type weatherDailyListType = new TypeToken<List<WeatherDaily>>() {}.getType();
    return getCachedData("daily", cityName, weatherDailyListType);
  }
  // ==================== 24小时天气数据获取 ====================

  /** 获取缓存的24小时天气数据 */
  public List<WeatherHourly> getCachedWeatherHourly(String cityName) {
    Type weatherHourlyListType = new TypeToken<List<WeatherHourly>>() {}.getType();
    return getCachedData("hourly", cityName, weatherHourlyListType);
  }
  // ==================== 实时天气数据获取 ====================

  /** 获取缓存的实时天气数据 */
  public WeatherNow getCachedWeatherNow(String cityName) {
    return getCachedData("now", cityName, WeatherNow.class);
  }
  // ==================== 加载状态管理 ====================

  /** 检查请求是否正在进行中 */
  public boolean isRequestInProgress(String requestKey) {
    // A start marked 3,000 ms ago reports true. One marked 6,000 ms ago is removed and reports
    // false, so a request that never ends blocks its key for at most 5 seconds.
    Long startTime = pendingRequests.get(requestKey);
    if (startTime != null) {
      // 检查是否超时（5秒）
      if (System.currentTimeMillis() - startTime < 5000) {
        return true;
      } else {
        // 超时，移除请求
        pendingRequests.remove(requestKey);
      }
    }
    return false;
  }

  /** 标记请求完成 */
  public void markRequestEnd(String requestKey) {
    // Frees the key at once; without this call it stays blocked until the 5-second window passes.
    pendingRequests.remove(requestKey);
  }

  /** 标记请求开始 */
  public void markRequestStart(String requestKey) {
    // Overwrites any earlier start time for the key, restarting its 5-second window.
    pendingRequests.put(requestKey, System.currentTimeMillis());
  }

  /** 通用缓存获取方法 */
  @SuppressWarnings("unchecked")
  private <T> T getCachedData(String type, String cityName, Type typeToken) {
    // T is not checked against the stored object, so the Type passed in must match what was cached
    // under this type prefix.
    if (cityName == null) return null;

    String cacheKey = getCacheKey(type, cityName);

    // 先检查内存缓存
    CacheItem memoryItem = memoryCache.get(cacheKey);
    if (memoryItem != null && !memoryItem.isExpired()) {
      return (T) memoryItem.data;
    }

    // 检查本地缓存
    Object localData = loadFromLocalStorage(cacheKey, typeToken);
    if (localData != null) {
      long cacheTime;
      String timeKey = CACHE_PREFIX + "time_" + cacheKey;
      try {
        cacheTime = LocalCacheUtils.getMmkv().getLong(timeKey, 0);
      } catch (Exception e) {
        e.getMessage();
        cacheTime = 0;
      }
      if (System.currentTimeMillis() - cacheTime < CACHE_EXPIRE_TIME) {
        memoryCache.put(cacheKey, new CacheItem(localData, cacheTime, cacheTime + CACHE_EXPIRE_TIME));
        return (T) localData;
      }
    }

    return null;
  }

  @SuppressWarnings("unchecked")
  private <T> T loadFromLocalStorage(String cacheKey, Type type) {
    try {
      String jsonData = LocalCacheUtils.getString(CACHE_PREFIX + cacheKey);
      if (jsonData != null) {
        // A missing key gives null, and a Gson parse failure is caught and also gives null;
        // callers treat both as a miss.
        return gson.fromJson(jsonData, type);
      }
    } catch (Exception e) {
      e.getMessage();
    }
    return null;
  }

  /** 缓存项 */
  public static class CacheItem {
    final Object data;
    final long timestamp;
    final long expireTime;

    public CacheItem(Object data, long timestamp, long expireTime) {
      this.data = data;
      this.timestamp = timestamp;
      this.expireTime = expireTime;
    }

    /**
     * Still valid at exactly expireTime; only strictly later times count as expired.
     */
    public boolean isExpired() {
      return System.currentTimeMillis() > expireTime;
    }
  }

  /** 拼接天气数据模型 */
  public static class CompleteWeatherData {
    public WeatherNow current;
    public List<WeatherDaily> daily;
    public List<WeatherHourly> hourly;
    public String cityName;
    public long timestamp;

    /**
     * Leaves every field null or 0, giving Gson an instance to fill when reading from storage.
     */
    public CompleteWeatherData() {}

    public CompleteWeatherData(
        WeatherNow current,
        List<WeatherDaily> daily,
        List<WeatherHourly> hourly,
        String cityName) {
      this.current = current;
      this.daily = daily;
      this.hourly = hourly;
      this.cityName = cityName;
      // The caching methods replace this with the time of caching.
      this.timestamp = System.currentTimeMillis();
    }
  }

  /** 缓存统计信息 */
  public static class CacheStats {
    public int memoryCacheSize;
    public int localCacheSize;
    public int pendingRequestsCount;

    @Override
    public String toString() {
      return "CacheStats{"
          + "memoryCacheSize="
          + memoryCacheSize
          + ", localCacheSize="
          + localCacheSize
          + ", pendingRequestsCount="
          + pendingRequestsCount
          + '}';
    }
  }
}
