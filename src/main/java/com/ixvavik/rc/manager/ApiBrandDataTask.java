/*
 * Runs as a Runnable that turns a brand-list JSON response into
 * BrandDataManager.ProcessedBrandData for one cache key. Each entry of the "data" array is parsed
 * with BrandDataManager.parseBrand, the hot brands from the same JSON are added, and the result is
 * compared with previousData. A changed result is written through owner.manager.cacheData and
 * handed to callback.onSuccess; an unchanged one produces no callback at all. An exception while
 * parsing or caching is logged and reported as onFailed with code -1.
 */
package com.ixvavik.rc.manager;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API品牌数据处理任务
 */
public final class ApiBrandDataTask implements Runnable {

    public final BrandDataManager.BrandListApiCallback owner;
    public final JSONObject json;
    public final String key;
    public final BrandDataManager.ProcessedBrandData previousData;
    public final BrandDataManager.BrandDataCallback callback;

    public ApiBrandDataTask(BrandDataManager.BrandListApiCallback owner, JSONObject json, String key,
                            BrandDataManager.ProcessedBrandData previousData,
                            BrandDataManager.BrandDataCallback callback) {
        this.owner = owner;
        this.json = json;
        this.key = key;
        this.previousData = previousData;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            long startTime = System.currentTimeMillis();
            
            // 解析API品牌数据
            ArrayList allBrands = new ArrayList<>();
            // A response without "data" is not an error: the brand list stays empty while hot
            // brands are still parsed from the same object.
            if (json.has("data")) {
                JSONArray dataArray = json.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject brandObj = dataArray.getJSONObject(i);
                    allBrands.add(BrandDataManager.parseBrand(brandObj));
                }
            }
            
            // 提取热门品牌并构建处理后的数据
            BrandDataManager.ProcessedBrandData newData = BrandDataManager.buildProcessedData(key, allBrands,
                    BrandDataManager.parseHotBrands(owner.manager, json));
            
            // 检查数据是否有变化
            if (BrandDataManager.isDataChanged(previousData, newData)) {
                // 数据有变化，更新缓存
                owner.manager.cacheData(newData, key);
                // Elapsed milliseconds cover parsing, the comparison and the cache write.
                long processTime = System.currentTimeMillis() - startTime;
                Log.d("BrandDataManager", "API品牌数据处理完成: " + processTime + "ms");
                
                if (callback != null) {
                    callback.onSuccess(newData);
                }
            } else {
                Log.d("BrandDataManager", "API品牌数据无变化，跳过回调");
            }
            
        } catch (Exception e) {
            Log.e("BrandDataManager", "API品牌数据处理失败", e);
            if (callback != null) {
                callback.onFailed(-1, "API数据处理失败: " + e.getMessage());
            }
        }
    }
}
