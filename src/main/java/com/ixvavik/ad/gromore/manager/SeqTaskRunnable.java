package com.ixvavik.ad.gromore.manager;

/**
 * kind 0 loads the step ad through runLoadStepDelayedNow. Every other kind calls runLoadStepNow
 * directly with the same runner, manager and value.
 */
public final class SeqTaskRunnable implements Runnable {
    public final int kind;
    public final InterstitialAdManager manager;
    public final AdStrategyManager.SeqRunner runner;
    public final String value;

    public SeqTaskRunnable(AdStrategyManager.SeqRunner seqRunner, InterstitialAdManager interstitialAdManager, String value, int kind) {
        this.kind = kind;
        this.runner = seqRunner;
        this.manager = interstitialAdManager;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                runner.runLoadStepDelayedNow(manager, value);
                return;
            default:
                runner.runLoadStepNow(manager, value);
                return;
        }
    }
}
