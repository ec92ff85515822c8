/*
 * Typed result callback for region lookups: onSuccess carries the result, and onFailure carries a
 * code and a message.
 */
package com.ixvavik.rc.network.interfaces;

/**
 * 机顶盒地区查询回调，STBRegionService在主线程回调
 */
public interface STBRegionCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
