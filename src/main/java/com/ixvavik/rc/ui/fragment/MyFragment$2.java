package com.ixvavik.rc.ui.fragment;

/**
 * Posted to the UI thread by onUserInfoChanged.
 */
class MyFragment$2 implements Runnable {
    
    private final MyFragment fragment;

    MyFragment$2(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int defaultValue = MyFragment.DEFAULT_VALUE;
        // refreshUserInfo re-checks attachment itself, since the fragment may have detached before
        // this ran.
        fragment.refreshUserInfo();
    }
}
