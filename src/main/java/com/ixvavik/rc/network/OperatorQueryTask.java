/*
 * Runs an operator lookup on a pool thread. STBRegionService submits it to its executor with kind
 * 0 for province and city IDs or 1 for names. run then calls the matching static query, which
 * later posts a success or failure task back to the main thread.
 */
package com.ixvavik.rc.network;

import com.ixvavik.rc.network.interfaces.STBRegionCallback;

public final class OperatorQueryTask implements Runnable {
    public final int kind;
    public final STBRegionService service;
    public final String firstArg;
    public final String secondArg;
    public final STBRegionCallback callback;

    public OperatorQueryTask(STBRegionService service, String firstArg, String secondArg, STBRegionCallback callback, int kind) {
        this.kind = kind;
        this.service = service;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // firstArg and secondArg are province and city IDs here, and names in the default
                // branch.
                STBRegionService.queryOperatorsByIdInternal(service, firstArg, secondArg, callback);
                return;
            default:
                STBRegionService.queryOperatorsByLocation(service, firstArg, secondArg, callback);
                return;
        }
    }
}
