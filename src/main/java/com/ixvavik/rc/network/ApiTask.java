/*
 * Packs the arguments for one of two deferred calls into a Runnable so they can run on another
 * thread. Kind 0 passes an IOException, two strings and an ApiCallback to
 * NetRequestUtil.BizResponseCallback.handleFailure. Any other kind calls
 * VivoAdApi.sendBehaviorData, and VivoAdApi.uploadBehaviorData starts that path on a new thread
 * with kind 1.
 */
package com.ixvavik.rc.network;

import android.content.Context;

import com.ixvavik.rc.network.interfaces.ApiCallback;

import java.io.IOException;

public final class ApiTask implements Runnable {
    public final int kind;
    /**
     * Must be an IOException when kind is 0 and a Context otherwise, because run casts it by kind.
     */
    public final Object contextOrError;
    public final String firstText;
    public final String secondText;
    public final Object extra;

    public ApiTask(Object contextOrError, String firstText, String secondText, Object extra, int kind) {
        this.kind = kind;
        this.contextOrError = contextOrError;
        this.firstText = firstText;
        this.secondText = secondText;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NetRequestUtil.BizResponseCallback.handleFailure((IOException) contextOrError, firstText, secondText, (ApiCallback) extra);
                return;
            default:
                VivoAdApi.sendBehaviorData((Context) contextOrError, firstText, secondText, (String) extra);
                return;
        }
    }
}
