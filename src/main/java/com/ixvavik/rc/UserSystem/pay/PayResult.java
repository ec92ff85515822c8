/*
 * Holds the two fields this class reads from an Alipay payV2 result map, resultStatus and result,
 * copied once in the constructor. Other keys are ignored, and a null map leaves both fields null.
 */
package com.ixvavik.rc.UserSystem.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果的解析
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Only the exact keys "resultStatus" and "result" are kept; any other entry in the map is
        // skipped.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    /**
     * 支付状态码：9000 成功，8000 处理中，6001 用户取消，其他为失败
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
