package com.ixvavik.rc.manager;

import android.util.Log;

import com.ixvavik.rc.model.Operator;
import com.ixvavik.rc.network.interfaces.STBBrandApi;

import org.json.JSONObject;

/**
 * STB品牌接口回调：响应交给StbBrandDataTask在新线程解析（全部品牌+热门品牌）并缓存
 */
class BrandDataManager$1 implements STBBrandApi.Callback {
    public final BrandDataManager manager;
    public final String key;
    public final BrandDataManager.ProcessedBrandData previousData;
    public final Operator operator;
    public final BrandDataManager.BrandDataCallback callback;

    BrandDataManager$1(BrandDataManager manager, String key, BrandDataManager.ProcessedBrandData previousData,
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
        Log.e("BrandDataManager", "STB品牌API获取失败 - sp: " + operator.getSpid() + ", code: " + code + ", msg: " + msg);
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }
}
