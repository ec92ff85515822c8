/*
 * Defers handing a query failure to an STBRegionCallback. STBRegionService posts this task to its
 * main-thread Handler, and run picks the delivering method by kind: 0 for operators by name, 1 for
 * operators by ID, and any other value for provinces.
 */
package com.ixvavik.rc.network;

import com.ixvavik.rc.network.interfaces.STBRegionCallback;

public final class FailureCallbackTask implements Runnable {
    public final int kind;
    public final STBRegionCallback callback;
    public final Exception error;

    public FailureCallbackTask(STBRegionCallback callback, Exception error, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                STBRegionService.deliverOperatorsFailure(callback, error);
                return;
            case 1:
                STBRegionService.deliverOperatorsByIdFailure(callback, error);
                return;
            default:
                STBRegionService.deliverProvincesFailure(callback, error);
                return;
        }
    }
}
