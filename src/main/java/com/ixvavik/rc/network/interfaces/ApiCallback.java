package com.ixvavik.rc.network.interfaces;

import org.json.JSONObject;

/**
 * Result of one NetRequestUtil.sendBizRequest call, delivered on the main thread. data is the
 * unwrapped "data" object of the answer; an array answer arrives as {"list": [...]}.
 */
public interface ApiCallback {
    void onSuccess(JSONObject data);

    void onFailed(int code, String msg);
}
