/*
 * Loads the brand list for a device type and hands it to a BrandDataCallback in two steps. First,
 * any cached copy stored as JSON in LocalCacheUtils under "processed_brands_" plus the type is
 * delivered at once. Then fresh data is fetched from BrandListApi for special types, from
 * AppDatabase for other types, or from STBBrandApi by operator in loadStbBrandData. Fresh data is
 * shaped by buildProcessedData and written back with cacheData. It is delivered again only if
 * nothing came from the cache or isDataChanged sees a size difference, so a callback can fire
 * twice, with fresh results arriving on a background thread.
 */
package com.ixvavik.rc.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixvavik.rc.config.DeviceType;
import com.ixvavik.rc.database.AppDatabase;
import com.ixvavik.rc.database.BrandEntity;
import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.network.interfaces.BrandListApi;
import com.ixvavik.rc.network.interfaces.STBBrandApi;
import com.ixvavik.rc.utils.BrandSortUtils;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.socks.library.KLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandDataManager {
  /**
   * Published by double-checked locking in getInstance, and volatile keeps a half-built manager
   * from being seen.
   */
  public static volatile BrandDataManager instance;
  
  /**
   * Holds the application context, so the singleton does not keep the caller's activity alive.
   */
  public final Context appContext;
  
  /**
   * Shared by cacheData, loadCachedData and repairData. Complex map key serialization writes maps
   * with non-string keys as arrays of entries.
   */
  public final Gson gson;
  
  /**
   * Only the first caller's context is used, and later arguments are ignored.
   */
  public static BrandDataManager getInstance(Context context) {
    if (instance == null)
      synchronized (BrandDataManager.class) {
        if (instance == null)
          instance = new BrandDataManager(context); 
      }  
    return instance;
  }
  
  public BrandDataManager(Context context) {
    this.appContext = context.getApplicationContext();
    this.gson = (new GsonBuilder()).enableComplexMapKeySerialization().create();
  }
  
  /**
   * The lists are raw. They are built with BrandEntity items, but after a Gson load from cache the
   * items are maps until repairData converts them.
   */
  public static class ProcessedBrandData {
    public List brands;
    
    public List hotBrands;
  }
  
  /**
   * Cache delivery happens on the caller's thread before any branch. Fresh data for special and
   * database types is built on a new thread, so the callback must accept background calls and up
   * to two onSuccess calls.
   */
  public final void loadBrands(String deviceType, final BrandDataCallback callback) {
    ProcessedBrandData cachedData = loadCachedData(deviceType);
    // True when either list holds items, so cached brands that are empty alongside three hot
    // brands still count as delivered.
    boolean cacheDelivered = (cachedData != null && ((cachedData
        .brands != null && !cachedData.brands.isEmpty()) || (cachedData.hotBrands != null && !cachedData.hotBrands.isEmpty())));
    if (cacheDelivered) {
      Log.d("BrandDataManager", "从缓存获取品牌数据 - deviceType: " + deviceType);
      callback.onSuccess(cachedData);
    } 
    // Checked after the cache step, so for type "5" a caller may receive cached data and then
    // onFailed.
    if ("5".equals(deviceType)) {
      KLog.d("BrandDataManager", 4, "loadSTBData被调用，但STB应该使用loadSTBDataWithOperator方法");
      callback.onFailed(-1, "STB设备需要运营商信息");
      return;
    } 
    if (DeviceType.isSpecialType(deviceType)) {
      // Special types need an entry in DeviceType.deviceInfos, otherwise the request fails before
      // any network call.
      if (!DeviceType.deviceInfos.containsKey(deviceType)) {
        callback.onFailed(-1, "不支持的设备类型: " + deviceType);
        return;
      } 
      BrandListApi.getBrandList(this.appContext, deviceType, new BrandListApi.Callback() {
            public void onSuccess(JSONObject responseData) {
              // The response is parsed off the calling thread
              (new Thread(new Runnable() {
                    public void run() {
                      try {
                        List<BrandEntity> hotBrands = BrandDataManager.parseHotBrandsForDevice(BrandDataManager.this, responseData, deviceType);
                        // The hot list serves as both lists here, so brands becomes the
                        // pinyin-sorted hot brands while hotBrands keeps the response order.
                        BrandDataManager.ProcessedBrandData processedData = BrandDataManager.buildProcessedData(deviceType, hotBrands, hotBrands);
                        BrandDataManager.this.cacheData(processedData, deviceType);
                        // Fresh data is delivered when the cache delivered nothing or when it
                        // differs in size from what the cache already delivered.
                        if (!cacheDelivered || BrandDataManager.isDataChanged(cachedData, processedData))
                          callback.onSuccess(processedData); 
                      } catch (Exception e) {
                        Log.e("BrandDataManager", "解析API响应数据失败", e);
                        callback.onFailed(-1, "解析API数据失败: " + e.getMessage());
                      } 
                    }
                  })).start();
            }
            
            public void onFailed(int code, String message) {
              if (callback != null)
                callback.onFailed(code, message); 
            }
          });
      return;
    } 
    (new Thread(new Runnable() {
          public void run() {
            try {
              List<BrandEntity> allBrands = AppDatabase.getInstance(BrandDataManager.this.appContext).getBrandsByDeviceType(deviceType);
              List<BrandEntity> hotBrands = AppDatabase.getInstance(BrandDataManager.this.appContext).getPopularBrandsByDeviceType(deviceType);
              BrandDataManager.ProcessedBrandData processedData = BrandDataManager.this.buildProcessedData(deviceType, allBrands, hotBrands);
              if (processedData != null)
                BrandDataManager.this.cacheData(processedData, deviceType); 
              // Together with the next check, this delivers fresh data unless the cache was
              // delivered and both list sizes match. The two conditions never both hold.
              if (cacheDelivered && BrandDataManager.this.isDataChanged(cachedData, processedData))
                callback.onSuccess(processedData); 
              if (!cacheDelivered)
                callback.onSuccess(processedData); 
            } catch (Exception e) {
              Log.e("BrandDataManager", "获取品牌数据失败", e);
              callback.onFailed(-1, "获取品牌数据失败: " + e.getMessage());
            } 
          }
        })).start();
  }
  
  /**
   * Same cache-first flow, keyed by deviceType but fetched by the operator's spid, so operator
   * must not be null. Fresh data is delivered when isDataChanged reports a difference, which
   * includes the case of no cached entry.
   */
  public final void loadStbBrandData(String deviceType, Operator operator, final BrandDataCallback callback) {
    ProcessedBrandData cachedData = loadCachedData(deviceType);
    if (cachedData != null && ((cachedData
        .brands != null && !cachedData.brands.isEmpty()) || (cachedData.hotBrands != null && !cachedData.hotBrands.isEmpty()))) {
      Log.d("BrandDataManager", "从缓存获取STB品牌数据 - deviceType: " + deviceType);
      callback.onSuccess(cachedData);
    } 
    String sp = operator.getSpid();
    STBBrandApi.getStbBrands(this.appContext, "1", sp, new STBBrandApi.Callback() {
          public void onSuccess(JSONObject responseData) {
            // The response is parsed off the calling thread
            (new Thread(new Runnable() {
                  public void run() {
                    try {
                      List<BrandEntity> hotBrands = BrandDataManager.parseHotBrands(BrandDataManager.this, responseData);
                      // An empty hot list fails without touching the cache, so any earlier cached
                      // data stays stored.
                      if (hotBrands.isEmpty()) {
                        callback.onFailed(-1, "STB品牌数据为空");
                        return;
                      } 
                      // As in loadBrands, the hot list fills both lists.
                      BrandDataManager.ProcessedBrandData processedData = BrandDataManager.buildProcessedData(deviceType, hotBrands, hotBrands);
                      BrandDataManager.this.cacheData(processedData, deviceType);
                      if (BrandDataManager.isDataChanged(cachedData, processedData))
                        callback.onSuccess(processedData); 
                    } catch (Exception e) {
                      Log.e("BrandDataManager", "处理STB品牌API数据失败", e);
                      callback.onFailed(-1, "处理STB品牌API数据失败: " + e.getMessage());
                    } 
                  }
                })).start();
          }
          
          public void onFailed(int code, String message) {
            Log.e("BrandDataManager", "STB品牌API获取失败 - sp: " + operator.getSpid() + ", code: " + code + ", msg: " + message);
            if (callback != null)
              callback.onFailed(code, message); 
          }
        });
  }
  
  /**
   * Returns null when no entry is stored, when it fails to parse or when repairData fails. A parse
   * failure also removes the entry, so the next load does not read it again.
   */
  public final ProcessedBrandData loadCachedData(String deviceType) {
    try {
      String json = LocalCacheUtils.getString("processed_brands_" + deviceType);
      if (json != null && !json.isEmpty()) {
        // The TypeToken fixes only the outer type, and the raw lists inside still come back
        // holding maps.
        Type type = (new TypeToken<ProcessedBrandData>() {
            }).getType();
        ProcessedBrandData processedBrandData = (ProcessedBrandData)this.gson.fromJson(json, type);
        if (processedBrandData != null)
          processedBrandData = repairData(processedBrandData, deviceType); 
        return processedBrandData;
      } 
    } catch (Exception e) {
      Log.e("BrandDataManager", "获取缓存品牌数据失败", e);
      clearCache(deviceType);
    } 
    return null;
  }
  
  /**
   * Gson fills raw lists with maps, so each map item is turned back into JSON and parsed as
   * BrandEntity. Items already of that type are kept, and any other item, including null, is
   * dropped. On failure the cache entry is removed and null is returned, which loadCachedData
   * passes on as no cache.
   */
  public final ProcessedBrandData repairData(ProcessedBrandData data, String deviceType) {
    try {
      if (data.brands != null) {
        List<BrandEntity> repairedBrands = new ArrayList<>();
        for (Object obj : data.brands) {
          if (obj instanceof BrandEntity) {
            repairedBrands.add((BrandEntity)obj);
            continue;
          } 
          if (obj instanceof Map) {
            BrandEntity brand = (BrandEntity)this.gson.fromJson(this.gson.toJson(obj), BrandEntity.class);
            repairedBrands.add(brand);
          } 
        } 
        data.brands = repairedBrands;
      } 
      if (data.hotBrands != null) {
        List<BrandEntity> repairedHotBrands = new ArrayList<>();
        for (Object obj : data.hotBrands) {
          if (obj instanceof BrandEntity) {
            repairedHotBrands.add((BrandEntity)obj);
            continue;
          } 
          if (obj instanceof Map) {
            BrandEntity brand = (BrandEntity)this.gson.fromJson(this.gson.toJson(obj), BrandEntity.class);
            repairedHotBrands.add(brand);
          } 
        } 
        data.hotBrands = repairedHotBrands;
      } 
      return data;
    } catch (Exception e) {
      Log.e("BrandDataManager", "修复品牌数据失败", e);
      clearCache(deviceType);
      return null;
    } 
  }
  
  /**
   * Sorts allBrands by pinyin through BrandSortUtils and copies hotBrands in their given order,
   * logging the time taken and both counts.
   */
  public static ProcessedBrandData buildProcessedData(String deviceType, List<BrandEntity> allBrands, List<BrandEntity> hotBrands) {
    long startTime = System.currentTimeMillis();
    List<BrandEntity> sortedBrands = BrandSortUtils.sortBrandsByPinyin(allBrands);
    // This is a copy, so later changes to the caller's list do not alter the result.
    List<BrandEntity> sortedHotBrands = new ArrayList<>(hotBrands);
    long costTime = System.currentTimeMillis() - startTime;
    Log.d("BrandDataManager", "品牌数据转换完成 - deviceType: " + deviceType + ", 耗时: " + costTime + "ms, 全部: " + sortedBrands
        
        .size() + "个, 热门: " + sortedHotBrands
        .size() + "个");
    ProcessedBrandData result = new ProcessedBrandData();
    result.brands = sortedBrands;
    result.hotBrands = sortedHotBrands;
    System.currentTimeMillis();
    return result;
  }
  
  /**
   * Overwrites the stored entry for the type. Failures are only logged, so the next load may still
   * see the older data.
   */
  public final void cacheData(ProcessedBrandData data, String deviceType) {
    try {
      String json = this.gson.toJson(data);
      LocalCacheUtils.putString("processed_brands_" + deviceType, json);
      Log.d("BrandDataManager", "品牌数据已缓存 - deviceType: " + deviceType);
    } catch (Exception e) {
      Log.e("BrandDataManager", "缓存品牌数据失败", e);
    } 
  }
  
  /**
   * Used by loadCachedData and repairData when stored data cannot be read.
   */
  public static void clearCache(String deviceType) {
    LocalCacheUtils.remove("processed_brands_" + deviceType);
    Log.d("BrandDataManager", "品牌数据缓存已清除 - deviceType: " + deviceType);
  }
  
  /**
   * Compares only whether each list is null and its size, not its items. Old 12 brands with 3 hot
   * against new 12 with 4 hot makes hotChanged true. Old and new both with 12 and 3 but different
   * names give false. A null oldData counts as changed, and otherwise newData must be non-null.
   */
  public static boolean isDataChanged(ProcessedBrandData oldData, ProcessedBrandData newData) {
    if (oldData == null)
      return true; 
    boolean brandsChanged = !((oldData.brands == null && newData.brands == null) || (oldData.brands != null && newData.brands != null && oldData.brands.size() == newData.brands.size()));
    boolean hotChanged = !((oldData.hotBrands == null && newData.hotBrands == null) || (oldData.hotBrands != null && newData.hotBrands != null && oldData.hotBrands.size() == newData.hotBrands.size()));
    return (brandsChanged || hotChanged);
  }
  
  /**
   * Keeps only rows of the "data" array whose category is "hot". A missing "data" key gives an
   * empty list, and a non-array value or a non-object row throws JSONException.
   */
  public static ArrayList<BrandEntity> parseHotBrands(BrandDataManager manager, JSONObject data) throws JSONException {
    ArrayList<BrandEntity> hotBrands = new ArrayList<>();
    if (data.has("data")) {
      JSONArray rowsArray = data.getJSONArray("data");
      for (int i = 0; i < rowsArray.length(); i++) {
        JSONObject rowJson = rowsArray.getJSONObject(i);
        if ("hot".equals(rowJson.optString("category", "")))
          hotBrands.add(parseBrand(rowJson)); 
      } 
    } 
    return hotBrands;
  }
  
  /**
   * Uses the same filter as parseHotBrands, but tags each entity with deviceType.
   */
  public static ArrayList<BrandEntity> parseHotBrandsForDevice(BrandDataManager manager, JSONObject data, String deviceType) throws JSONException {
    ArrayList<BrandEntity> hotBrands = new ArrayList<>();
    if (data.has("data")) {
      JSONArray rowsArray = data.getJSONArray("data");
      for (int i = 0; i < rowsArray.length(); i++) {
        JSONObject rowJson = rowsArray.getJSONObject(i);
        if ("hot".equals(rowJson.optString("category", "")))
          hotBrands.add(parseBrandForDevice(deviceType, rowJson)); 
      } 
    } 
    return hotBrands;
  }
  
  /**
   * Missing fields fall back to 0 or an empty string. The sort order comes from the "type" field,
   * and the device type and logo are left empty.
   */
  public static BrandEntity parseBrand(JSONObject rowJson) {
    int brandId = rowJson.optInt("brandid", 0);
    String name = rowJson.optString("name", "");
    String category = rowJson.optString("category", "");
    int sortOrder = rowJson.optInt("type", 0);
    BrandEntity entity = new BrandEntity();
    entity.setOriginalBrandId(brandId);
    entity.setName(name);
    entity.setDeviceTypeId("");
    entity.setLogo("");
    entity.setSortOrder(sortOrder);
    // Only rows with category "hot" reach here from parseHotBrands, so this is true for them.
    entity.setPopular("hot".equals(category));
    return entity;
  }
  
  public static BrandEntity parseBrandForDevice(String deviceType, JSONObject rowJson) {
    int brandId = rowJson.optInt("brandid", 0);
    String name = rowJson.optString("name", "");
    String category = rowJson.optString("category", "");
    int sortOrder = rowJson.optInt("type", 0);
    BrandEntity entity = new BrandEntity();
    entity.setOriginalBrandId(brandId);
    entity.setName(name);
    entity.setDeviceTypeId(deviceType);
    entity.setLogo("");
    entity.setSortOrder(sortOrder);
    entity.setPopular("hot".equals(category));
    return entity;
  }
  
  /**
   * May receive onSuccess twice for one load, with the later call coming from a background thread.
   */
  public interface BrandDataCallback {
    void onSuccess(BrandDataManager.ProcessedBrandData data);
    
    void onFailed(int code, String message);
  }
  
  /**
   * STB品牌接口回调：响应交给StbBrandDataTask在新线程解析（全部品牌+热门品牌）并缓存
   */
  static final class StbBrandApiCallback implements STBBrandApi.Callback {
    public final BrandDataManager manager;
    public final String key;
    /**
     * Passed unchanged to the task along with the response; this class does not read it.
     */
    public final BrandDataManager.ProcessedBrandData previousData;
    public final Operator operator;
    public final BrandDataManager.BrandDataCallback callback;

    StbBrandApiCallback(BrandDataManager manager, String key, BrandDataManager.ProcessedBrandData previousData,
                        Operator operator, BrandDataManager.BrandDataCallback callback) {
      this.manager = manager;
      this.key = key;
      this.previousData = previousData;
      this.operator = operator;
      this.callback = callback;
    }

    @Override
    public final void onSuccess(JSONObject data) {
      new Thread(new StbBrandDataTask(this, data, key, previousData, operator, callback)).start();
    }

    @Override
    public final void onFailed(int code, String msg) {
      // Reads operator here, so the operator passed in must be non-null.
      Log.e("BrandDataManager", "STB品牌API获取失败 - sp: " + operator.getSpid() + ", code: " + code + ", msg: " + msg);
      if (callback != null) {
        callback.onFailed(code, msg);
      }
    }
  }
  
  /**
   * 品牌列表接口回调：响应交给ApiBrandDataTask在新线程解析（全部品牌+热门品牌）并缓存
   */
  static final class BrandListApiCallback implements BrandListApi.Callback {
    public final BrandDataManager manager;
    public final String key;
    public final BrandDataManager.ProcessedBrandData previousData;
    public final BrandDataManager.BrandDataCallback callback;

    BrandListApiCallback(BrandDataManager manager, String key, BrandDataManager.ProcessedBrandData previousData,
                         BrandDataManager.BrandDataCallback callback) {
      this.manager = manager;
      this.key = key;
      this.previousData = previousData;
      this.callback = callback;
    }

    @Override
    public final void onSuccess(JSONObject responseData) {
      new Thread(new ApiBrandDataTask(this, responseData, key, previousData, callback)).start();
    }

    @Override
    public final void onFailed(int code, String msg) {
      if (callback != null) {
        callback.onFailed(code, msg);
      }
    }
  }
}
