/*
 * Closes the contact-service screen when its back button is tapped, by finishing the activity that
 * owns the listener.
 */
package com.ixvavik.rc.ui.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private final ContactServiceActivity activity;

    BackClickListener(ContactServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
