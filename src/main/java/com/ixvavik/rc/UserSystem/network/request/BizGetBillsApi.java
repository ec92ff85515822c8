/*
 * Fetches the current user's bills with an empty request body, then converts the reply's list
 * field into NewBills objects through Gson before handing them to the Callback. Any local parse
 * problem is reported as onFailed with code -1, including a reply with no list field. Server-side
 * failures keep their own code and message.
 */
package com.ixvavik.rc.UserSystem.network.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavik.rc.UserSystem.network.bean.NewBills;
import com.ixvavik.rc.network.NetRequestUtil;
import com.ixvavik.rc.network.interfaces.ApiCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取用户账单网络请求封装类
 * 包含：获取用户所有账单
 */
public class BizGetBillsApi {
    private static final String TAG = "BizGetBillsApi";
    
    public interface Callback {
        void onSuccess(List<NewBills> billsList);
        void onFailed(int code, String error);
    }
    
    /**
     * 获取用户所有账单
     */
    public static void getBills(Context context, Callback callback) {
        try {
            // 获取账单接口的参数为空（传入一个空的JSONObject）
            JSONObject jsonObject = new JSONObject();

            // Action 10403 on the /api/ path. The body has no fields, and the empty JSONObject is
            // still sent.
            NetRequestUtil.sendBizRequest(context, "https://biz.example/biz/base/api/", "GetBills", "10403", "9.0", jsonObject,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            data.toString();

                            // 提取list字段
                            String subscriptionsJson = data.getString("list");

                            // 使用Gson解析JSON列表
                            Gson gson = new Gson();
                            // The anonymous TypeToken keeps the generic List<NewBills> type, so
                            // Gson builds NewBills elements rather than untyped maps. getString
                            // above throws when list is absent, and that ends in the catch below.
                            List<NewBills> billsList  = gson.fromJson(subscriptionsJson, 
                                    new TypeToken<List<NewBills>>(){}.getType());
                            callback.onSuccess(billsList);

                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailed(-1, "数据解析失败: " + e.getMessage());
                        }
                    }
                    
                    @Override
                    public void onFailed(int code, String error) {
                        callback.onFailed(code, error);
                    }
                });
        } catch (Exception e) {
            callback.onFailed(-1, "请求构建失败: " + e.getMessage());
        }
    }
}
