/*
 * Fetches two lists from the biz API and parses each into typed beans. Both public methods call
 * requestList with their API name, action code and a Gson list Type, taken from an anonymous
 * TypeToken so that the element type survives erasure. requestList sends an empty JSON body, reads
 * the "list" field from a successful response and passes the parsed list on. A missing field or
 * bad JSON becomes onFailed with code -1 instead of a thrown exception.
 */
package com.ixvavik.rc.UserSystem.network.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavik.rc.UserSystem.network.bean.CouponInfo;
import com.ixvavik.rc.UserSystem.network.bean.VipProductInfo;
import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.interfaces.ApiCallback;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * VIP商品网络请求封装类
 * 包含：获取VIP商品列表、获取用户可用优惠券
 */
public class VipProductApi {
    private static final String TAG = "VipProductApi";

    public interface Callback<T> {
        void onSuccess(List<T> data);
        void onFailed(int code, String error);
    }

    /**
     * 获取VIP商品列表
     */
    public static void getVipProductList(Context context, Callback<VipProductInfo> callback) {
        requestList(context, "GetProducts", "10401",
                new TypeToken<List<VipProductInfo>>(){}.getType(), callback);
    }

    /**
     * 获取用户可用优惠券列表
     */
    public static void getCouponList(Context context, Callback<CouponInfo> callback) {
        requestList(context, "GetCoupons", "10405",
                new TypeToken<List<CouponInfo>>(){}.getType(), callback);
    }

    private static <T> void requestList(Context context, String apiName, String actionCode, Type listType,
                                        Callback<T> callback) {
        try {
            JSONObject jsonObject = new JSONObject();

            NetRequestUtil.sendBizRequest(context, "https://biz.example/biz/base/api/", apiName, actionCode, "9.0", jsonObject,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            // 提取list字段，使用Gson解析JSON列表
                            List<T> list = new Gson().fromJson(data.getString("list"), listType);
                            callback.onSuccess(list);
                        } catch (Exception e) {
                            callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        // Server and transport failures pass through with their own code and text,
                        // unchanged.
                        callback.onFailed(code, error);
                    }
                });
        } catch (Exception e) {
            // Failures while building or sending the request use the same callback with code -1,
            // so callers handle a single error path.
            callback.onFailed(-1, "请求构建失败: " + e.getMessage());
        }
    }
}
