/*
 * Runs as a Runnable that turns a set-top-box brand response into
 * BrandDataManager.ProcessedBrandData for one device key and operator. Each entry of the "data"
 * array goes through BrandDataManager.parseBrandForDevice with the key, hot brands come from
 * parseHotBrandsForDevice, and the result is compared with previousData. A changed result is
 * cached through owner.manager.cacheData and passed to callback.onSuccess; an unchanged one gives
 * the caller no callback at all. Exceptions are logged and turned into onFailed with code -1.
 */
package com.ixvavik.rc.manager;

import android.util.Log;

import com.ixvavik.rc.model.Operator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STB品牌数据处理任务
 */
public final class StbBrandDataTask implements Runnable {

    public final BrandDataManager.StbBrandApiCallback owner;
    public final JSONObject json;
    public final String key;
    public final BrandDataManager.ProcessedBrandData previousData;
    /**
     * Used here only for log lines, through getSpid(), in both the changed and the unchanged
     * branch.
     */
    public final Operator operator;
    public final BrandDataManager.BrandDataCallback callback;

    public StbBrandDataTask(BrandDataManager.StbBrandApiCallback owner, JSONObject json, String key,
                            BrandDataManager.ProcessedBrandData previousData,
                            Operator operator, BrandDataManager.BrandDataCallback callback) {
        this.owner = owner;
        this.json = json;
        this.key = key;
        this.previousData = previousData;
        this.operator = operator;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            long startTime = System.currentTimeMillis();
            
            // 解析STB品牌数据
            ArrayList allBrands = new ArrayList<>();
            // Without a "data" array the brand list stays empty, yet hot brands are still read,
            // and the comparison with previousData decides whether that counts as a change.
            if (json.has("data")) {
                JSONArray dataArray = json.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject brandObj = dataArray.getJSONObject(i);
                    allBrands.add(BrandDataManager.parseBrandForDevice(key, brandObj));
                }
            }
            
            // 提取热门品牌并构建处理后的数据
            BrandDataManager.ProcessedBrandData newData = BrandDataManager.buildProcessedData(key, allBrands,
                    BrandDataManager.parseHotBrandsForDevice(owner.manager, json, key));
            
            // 检查数据是否有变化
            if (BrandDataManager.isDataChanged(previousData, newData)) {
                // 数据有变化，更新缓存
                owner.manager.cacheData(newData, key);
                long processTime = System.currentTimeMillis() - startTime;
                Log.d("BrandDataManager", "STB品牌API数据处理完成: " + processTime + "ms, sp: " + operator.getSpid());
                
                if (callback != null) {
                    callback.onSuccess(newData);
                }
            } else {
                Log.d("BrandDataManager", "STB品牌API数据无变化，跳过回调, sp: " + operator.getSpid());
            }
            
        } catch (Exception e) {
            Log.e("BrandDataManager", "STB品牌API数据处理失败", e);
            if (callback != null) {
                callback.onFailed(-1, "STB数据处理失败: " + e.getMessage());
            }
        }
    }
}
