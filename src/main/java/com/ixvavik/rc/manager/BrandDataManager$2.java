package com.ixvavik.rc.manager;

import com.ixvavik.rc.network.interfaces.BrandListApi;

import org.json.JSONObject;

/**
 * 品牌列表接口回调：响应交给ApiBrandDataTask在新线程解析（全部品牌+热门品牌）并缓存
 */
class BrandDataManager$2 implements BrandListApi.Callback {
    public final BrandDataManager manager;
    public final String key;
    public final BrandDataManager.ProcessedBrandData previousData;
    public final BrandDataManager.BrandDataCallback callback;

    BrandDataManager$2(BrandDataManager manager, String key, BrandDataManager.ProcessedBrandData previousData,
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
