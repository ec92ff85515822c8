/*
 * Uses the TV remote screen unchanged; both overrides only call the base methods.
 */
package com.ixvavik.rc.ui.activity.RemoteControl;

public class STBActivity extends TVActivity {

    @Override
    public final void initPanel() {
        super.initPanel();
    }

    @Override
    public final void bindViews() {
        super.bindViews();
    }
}
