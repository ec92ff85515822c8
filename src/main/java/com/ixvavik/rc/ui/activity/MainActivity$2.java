package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.manager.AdManager;

/**
 * Overrides no callback, so every InterstitialListener method here is the interface's default.
 */
class MainActivity$2 implements AdManager.InterstitialListener {
    public MainActivity$2() {}
}
