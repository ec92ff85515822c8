/*
 * Fetches the operator list for a province and city from the biz backend (interface 80150),
 * serving a locally cached copy first and then refreshing it over the network. getTvboxs checks
 * both names and builds a cache key from the trimmed names. It delivers any cached JSON that
 * parses, then sends the request. The response is reshaped by convertToStandardFormat and compared
 * as a string with the cached copy, so the caller hears from the network only when the content
 * differs or the request fails. clearCache builds the same key to remove one entry.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;
import android.util.Log;

import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.socks.library.KLog;

import org.json.JSONObject;

/**
 * 运营商列表接口调用类
 * 接口ID: 80150
 * 功能: 获取指定省市的运营商列表，集成本地缓存优化
 */
public class OperatorApi {
    private static final String TAG = "OperatorApi";
    
    /**
     * 缓存键前缀
     */
    private static final String CACHE_KEY_PREFIX = "operator_list_";
    
    /**
     * 获取运营商列表回调接口
     */
    public interface Callback {
        /**
         * Can be called twice for one request: first with the cached list, then with the fresh
         * list when it differs from the cache.
         */
        void onSuccess(JSONObject data);
        void onFailed(int code, String msg);
    }
    
    /**
     * 根据省市获取运营商列表（带本地缓存优化）
     * @param context 上下文
     * @param provinceName 省名称
     * @param cityName 市名称
     * @param callback 回调接口
     */
    public static void getTvboxs(Context context, String provinceName, String cityName, Callback callback) {
        // 参数验证
        if (provinceName == null || provinceName.trim().isEmpty()) {
            // Blank or whitespace-only names stop the call before any cache or network access,
            // with code -1 and no request sent.
            Log.e(TAG, "province参数不能为空");
            if (callback != null) {
                callback.onFailed(-1, "省份参数不能为空");
            }
            return;
        }
        
        if (cityName == null || cityName.trim().isEmpty()) {
            Log.e(TAG, "city参数不能为空");
            if (callback != null) {
                callback.onFailed(-1, "城市参数不能为空");
            }
            return;
        }
        
        // 生成缓存键（包含省市信息）
        String cacheKey = CACHE_KEY_PREFIX + provinceName.trim() + "_" + cityName.trim();
        
        // 尝试从本地缓存获取数据
        String cachedDataString = LocalCacheUtils.getString(cacheKey);
        // The anonymous callback runs later and compares against this value, which is the cache
        // content at call time. It keeps the old string even if a corrupt entry is removed below,
        // so the fresh response then counts as changed and gets stored.
        final String finalCachedDataString = cachedDataString; // 创建final变量供回调使用
        // A one-element array lets the callback read a flag set here. Once cached data has reached
        // the caller, a network failure is not passed on, so the caller keeps the cached list.
        final boolean[] cacheDelivered = {false}; // 标记缓存数据是否已回调
        // An empty stored string is treated like no cache, so the caller waits for the network
        // result.
        if (cachedDataString != null && !cachedDataString.isEmpty()) {
            try {
                JSONObject cachedData = new JSONObject(cachedDataString);
                Log.d(TAG, "从本地缓存获取运营商列表 - province: " + provinceName + ", city: " + cityName);
                if (callback != null) {
                    callback.onSuccess(cachedData);
                    cacheDelivered[0] = true;
                }
                // 不直接返回，继续发起网络请求检查数据变化
            } catch (Exception e) {
                // On a parse failure the entry is removed so later calls don't parse it again, and
                // the network request still goes ahead.
                KLog.d(TAG, 4, "解析缓存数据失败，将从网络获取 - province: " + provinceName + ", city: " + cityName + ", error: " + e.getMessage());
                // 缓存数据损坏，清除缓存
                LocalCacheUtils.remove(cacheKey);
            }
        }
        
        try {
            JSONObject params = new JSONObject();
            // The server gets the same trimmed names that form the cache key, so " X" and "X"
            // share one cache entry and one request shape.
            params.put("province", provinceName.trim());
            params.put("city", cityName.trim());
            
            Log.d(TAG, "请求运营商列表 - province: " + provinceName + ", city: " + cityName);
            
            NetRequestUtil.sendBizRequest(
                context,
                "https://biz.backend.example/golykq/api/",  // 上游服务URL
                "getTvboxs",                                // 接口名称
                "80150",                                    // 接口号
                "9.0",                                       // 版本号
                params,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        Log.d(TAG, "网络请求运营商列表成功 - province: " + provinceName + ", city: " + cityName);
                        try {
                            // 处理返回的数据，确保格式兼容
                            JSONObject processedData = convertToStandardFormat(data);
                            // The normalised form is what gets cached. Because the next call
                            // compares its fresh normalised string with this one, like is compared
                            // with like.
                            String newDataString = processedData.toString();
                            
                            // 判断新数据和本地数据是否不一样
                            boolean dataChanged = finalCachedDataString == null || !newDataString.equals(finalCachedDataString);
                            
                            // With no earlier cache the captured string is null, so this is true.
                            // The first successful fetch is therefore both stored and delivered.
                            if (dataChanged) {
                                // 新旧数据不一样，将返回的数据存到本地缓存
                                LocalCacheUtils.putString(cacheKey, newDataString);
                                Log.d(TAG, "运营商列表数据有更新，已缓存并回调 - province: " + provinceName + ", city: " + cityName);
                                
                                // 有变化，回调出去
                                if (callback != null) {
                                    callback.onSuccess(processedData);
                                }
                            } else {
                                // In this case the caller already has the same data from the
                                // cache, delivered before the request.
                                Log.d(TAG, "运营商列表数据无变化，跳过回调 - province: " + provinceName + ", city: " + cityName);
                                // 数据无变化，不回调
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "转换运营商列表数据格式失败 - province: " + provinceName + ", city: " + cityName, e);
                            if (callback != null) {
                                // A conversion error is reported even if cached data was already
                                // delivered, because only onFailed checks the cacheDelivered flag.
                                callback.onFailed(-1, "数据格式转换失败: " + e.getMessage());
                            }
                        }
                    }
                    
                    @Override
                    public void onFailed(int retCode, String retMsg) {
                        Log.e(TAG, "运营商列表获取失败 - province: " + provinceName + ", city: " + cityName + 
                               ", code: " + retCode + ", msg: " + retMsg);
                        if (callback != null && !cacheDelivered[0]) {
                            callback.onFailed(retCode, retMsg);
                        }
                    }
                }
            );
        } catch (Exception e) {
            // Catches JSON errors from building params and any exception thrown while starting the
            // request, and reports them with code -1.
            Log.e(TAG, "运营商列表请求构建失败 - province: " + provinceName + ", city: " + cityName, e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * 标准化运营商接口响应格式，兼容不同的返回格式
     * 将 {"code":200,"list":[...]} 转换为 {"data":[...],"code":200}
     * @param originalData 原始响应数据
     * @return 标准化后的数据
     */
    private static JSONObject convertToStandardFormat(JSONObject originalData) throws Exception {
        // A null response becomes an exception, which onSuccess catches and turns into
        // onFailed(-1, ...).
        if (originalData == null) {
            throw new Exception("原始数据为空");
        }
        
        // 检查是否包含list字段
        if (originalData.has("list")) {
            // 转换为标准格式
            JSONObject normalizedData = new JSONObject();
            
            // 将list字段的数据放到data字段中
            normalizedData.put("data", originalData.get("list"));
            
            // 保留其他可能的字段（如code, msg等）
            if (originalData.has("code")) {
                // Only code, msg and success are copied next to data. Other top-level fields of a
                // list-style response are dropped. For example, {code:200,list:[a]} becomes
                // {data:[a],code:200}.
                normalizedData.put("code", originalData.get("code"));
            }
            if (originalData.has("msg")) {
                normalizedData.put("msg", originalData.get("msg"));
            }
            if (originalData.has("success")) {
                normalizedData.put("success", originalData.get("success"));
            }
            
            // A response without "list" is returned as the same object, so it is cached and
            // delivered in its original shape.
            return normalizedData;
        }
        
        // 不包含list字段，返回原始数据
        return originalData;
    }
    
    /**
     * 清除所有运营商列表缓存
     */
    public static void clearAllCache() {
        // 由于省市信息未知，这里只记录日志
        // 实际使用中应该调用具体的clearCache方法
        Log.d(TAG, "运营商列表缓存清除请求已记录，需要具体的省市信息");
    }
    
    /**
     * 清除指定省市的缓存
     * @param provinceName 省名称
     * @param cityName 市名称
     */
    public static void clearCache(String provinceName, String cityName) {
        // Builds the key exactly as getTvboxs does, with trimmed names. Passing null for either
        // name throws NullPointerException from trim().
        String cacheKey = CACHE_KEY_PREFIX + provinceName.trim() + "_" + cityName.trim();
        LocalCacheUtils.remove(cacheKey);
        Log.d(TAG, "运营商列表缓存已清除 - province: " + provinceName + ", city: " + cityName);
    }
}
