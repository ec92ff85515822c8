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
        int kind = this.kind;
        AdStrategyManager.SeqRunner seqRunner = this.runner;
        String value = this.value;
        InterstitialAdManager interstitialAdManager = this.manager;
        switch (kind) {
            case 0:
                seqRunner.runLoadStepDelayedNow(interstitialAdManager, value);
                return;
            default:
                seqRunner.runLoadStepNow(interstitialAdManager, value);
                return;
        }
    }
}
