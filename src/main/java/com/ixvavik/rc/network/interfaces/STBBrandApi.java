/*
 * Fetches the set-top-box brand list from the biz backend (interface 80151) using a
 * cache-then-refresh scheme. getStbBrands checks apiType and sp, delivers any cached JSON for the
 * apiType that parses, then requests fresh data. It reshapes the response with
 * convertToStandardFormat, and caches and delivers it again only when its string form differs from
 * the cached one. The cache key depends on apiType alone, so calls that differ only in sp share
 * one entry. clearCache and clearAllCache remove entries by that same key.
 */
package com.ixvavik.rc.network.interfaces;

import android.content.Context;
import android.util.Log;

import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.utils.LocalCacheUtils;
import com.socks.library.KLog;

import org.json.JSONObject;

/**
 * STB机顶盒品牌列表接口调用类
 * 接口ID: 80151
 * 功能: 获取STB机顶盒品牌列表，集成本地缓存优化
 */
public class STBBrandApi {
    private static final String TAG = "STBBrandApi";
    
    /**
     * 缓存键前缀
     */
    private static final String CACHE_KEY_PREFIX = "stb_brand_list_";
    
    /**
     * 获取STB品牌列表回调接口
     */
    public interface Callback {
        /**
         * Can be called twice for one request: first with the cached list, then with the fresh
         * list when it differs.
         */
        void onSuccess(JSONObject data);
        void onFailed(int code, String msg);
    }
    
    /**
     * 获取STB机顶盒品牌列表（带本地缓存优化）
     * @param context 上下文
     * @param apiType 分类ID（必填）
     * @param sp sp参数（必填）
     * @param callback 回调接口
     */
    public static void getStbBrands(Context context, String apiType, String sp, Callback callback) {
        // 参数验证
        if (apiType == null || apiType.trim().isEmpty()) {
            Log.e(TAG, "apiType参数不能为空");
            if (callback != null) {
                callback.onFailed(-1, "apiType参数不能为空");
            }
            return;
        }
        
        // Both apiType and sp are required. A blank value ends the call with code -1 before the
        // cache is read.
        if (sp == null || sp.trim().isEmpty()) {
            Log.e(TAG, "sp参数不能为空");
            if (callback != null) {
                callback.onFailed(-1, "sp参数不能为空");
            }
            return;
        }
        
        // 生成缓存键（仅包含类型信息）
        String cacheKey = CACHE_KEY_PREFIX + apiType;
        
        // 尝试从本地缓存获取数据
        String cachedDataString = LocalCacheUtils.getString(cacheKey);
        // Captured for the asynchronous callback. It keeps the value read here even if a corrupt
        // entry is removed below, so the next response compares as changed and replaces it.
        final String finalCachedDataString = cachedDataString; // 创建final变量供回调使用
        // An empty stored string counts as no cache, and nothing is delivered before the network
        // result.
        if (cachedDataString != null && !cachedDataString.isEmpty()) {
            try {
                JSONObject cachedData = new JSONObject(cachedDataString);
                Log.d(TAG, "从本地缓存获取STB品牌列表 - apiType: " + apiType);
                if (callback != null) {
                    callback.onSuccess(cachedData);
                }
                // 不直接返回，继续发起网络请求检查数据变化
            } catch (Exception e) {
                // The unreadable entry is removed and the request still goes ahead to repopulate
                // it.
                KLog.d(TAG, 4, "解析缓存数据失败，将从网络获取 - apiType: " + apiType + ", error: " + e.getMessage());
                // 缓存数据损坏，清除缓存
                LocalCacheUtils.remove(cacheKey);
            }
        }
        
        try {
            JSONObject params = new JSONObject();
            // The server gets trimmed values, but the cache key uses apiType untrimmed. So " 1"
            // and "1" send the same request yet use different cache entries.
            params.put("type", apiType.trim());
            params.put("sp", sp.trim());
            
            Log.d(TAG, "请求STB品牌列表 - apiType: " + apiType + ", sp: " + sp);
            
            NetRequestUtil.sendBizRequest(
                context,
                "https://biz.backend.example/golykq/api/",  // 服务URL
                "getStbBrands",                             // 接口名称
                "80151",                                    // 接口号
                "9.0",                                       // 版本号
                params,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        Log.d(TAG, "网络请求STB品牌列表成功 - apiType: " + apiType);
                        try {
                            // 处理返回的数据，确保格式兼容
                            JSONObject processedData = convertToStandardFormat(data);
                            // The normalised string is both what gets stored and what the next
                            // call compares against.
                            String newDataString = processedData.toString();
                            
                            // 判断新数据和本地数据是否不一样
                            boolean dataChanged = finalCachedDataString == null || !newDataString.equals(finalCachedDataString);
                            
                            // True on the first fetch, when no cache existed, so that response is
                            // stored and delivered.
                            if (dataChanged) {
                                // 新旧数据不一样，将返回的数据存到本地缓存
                                LocalCacheUtils.putString(cacheKey, newDataString);
                                Log.d(TAG, "STB品牌列表数据有更新，已缓存并回调 - apiType: " + apiType + ", sp: " + sp);
                                
                                // 有变化，回调出去
                                if (callback != null) {
                                    callback.onSuccess(processedData);
                                }
                            } else {
                                // The caller already received this same content from the cache
                                // before the request.
                                Log.d(TAG, "STB品牌列表数据无变化，跳过回调 - apiType: " + apiType + ", sp: " + sp);
                                // 数据无变化，不回调
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "转换STB品牌列表数据格式失败 - apiType: " + apiType + ", sp: " + sp, e);
                            if (callback != null) {
                                callback.onFailed(-1, "数据格式转换失败: " + e.getMessage());
                            }
                        }
                    }
                    
                    @Override
                    public void onFailed(int retCode, String retMsg) {
                        Log.e(TAG, "STB品牌列表获取失败 - apiType: " + apiType + ", sp: " + sp + 
                               ", code: " + retCode + ", msg: " + retMsg);
                        // Network failures are passed on even when cached data was already
                        // delivered. The caller can therefore get onSuccess with cached data
                        // followed by onFailed.
                        if (callback != null) {
                            callback.onFailed(retCode, retMsg);
                        }
                    }
                }
            );
        } catch (Exception e) {
            // Covers JSON errors while building params and exceptions thrown while starting the
            // request.
            Log.e(TAG, "STB品牌列表请求构建失败 - apiType: " + apiType, e);
            if (callback != null) {
                callback.onFailed(-1, "请求构建失败: " + e.getMessage());
            }
        }
    }
    
    /**
     * 标准化STB品牌接口响应格式，兼容不同的返回格式
     * 将 {"code":200,"list":[...]} 转换为 {"data":[...],"code":200}
     * @param originalData 原始响应数据
     * @return 标准化后的数据
     */
    private static JSONObject convertToStandardFormat(JSONObject originalData) throws Exception {
        // A null response is turned into an exception, which the onSuccess handler reports as code
        // -1.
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
                // Only code, msg and success are carried next to data. For example,
                // {code:200,list:[b]} becomes {data:[b],code:200}, and other top-level fields are
                // dropped.
                normalizedData.put("code", originalData.get("code"));
            }
            if (originalData.has("msg")) {
                normalizedData.put("msg", originalData.get("msg"));
            }
            if (originalData.has("success")) {
                normalizedData.put("success", originalData.get("success"));
            }
            
            // Responses without "list" are returned unchanged and cached in their original shape.
            return normalizedData;
        }
        
        // 不包含list字段，返回原始数据
        return originalData;
    }
    
    /**
     * 清除所有STB品牌列表缓存
     */
    public static void clearAllCache() {
        // 这里只清除默认类型的缓存
        clearCache("1");
        Log.d(TAG, "所有STB品牌列表缓存已清除");
    }
    
    /**
     * 清除指定类型的缓存
     * @param apiType 类型ID
     */
    public static void clearCache(String apiType) {
        // The key is built the same way as in getStbBrands, without trimming, so callers must pass
        // the exact apiType string they fetched with.
        String cacheKey = CACHE_KEY_PREFIX + apiType;
        LocalCacheUtils.remove(cacheKey);
        Log.d(TAG, "STB品牌列表缓存已清除 - apiType: " + apiType);
    }
}
