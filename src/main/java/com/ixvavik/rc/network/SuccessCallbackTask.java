/*
 * Carries a query result list to the main thread. STBRegionService posts it through its Handler
 * after a successful lookup, and run picks the delivering method by kind: 0 for operators by name,
 * 1 for operators by ID, and any other value for provinces.
 */
package com.ixvavik.rc.network;

import com.ixvavik.rc.network.interfaces.STBRegionCallback;

import java.util.List;

public final class SuccessCallbackTask implements Runnable {
    public final int kind;
    public final STBRegionCallback callback;
    /**
     * Passed on unchanged, so callers receive the same list STBDataService returned.
     */
    public final List results;

    public SuccessCallbackTask(STBRegionCallback callback, List results, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.results = results;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                STBRegionService.deliverOperatorsSuccess(callback, results);
                return;
            case 1:
                STBRegionService.deliverOperatorsByIdSuccess(callback, results);
                return;
            default:
                STBRegionService.deliverProvincesSuccess(callback, results);
                return;
        }
    }
}
