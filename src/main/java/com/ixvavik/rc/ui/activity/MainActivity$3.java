package com.ixvavik.rc.ui.activity;

import com.ixvavik.rc.manager.AdManager;

/**
 * Like MainActivity$2, this is an empty listener relying only on the interface's default methods.
 */
class MainActivity$3 implements AdManager.InterstitialListener {
    public MainActivity$3() {}
}
