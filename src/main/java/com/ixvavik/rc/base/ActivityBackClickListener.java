package com.ixvavik.rc.base;

import android.view.View;

import com.socks.library.KLog;

/**
 * Kelas pendengar klik untuk tombol kembali pada BaseActivity
 */
public final class ActivityBackClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final int clickAction;
    
    /**
     * Konstruktor untuk ActivityBackClickListener
     * @param activity Instance BaseActivity yang akan ditangani kliknya
     * @param clickAction Jenis aksi klik (0=finish, 1=onBackPressed, lainnya=log+onBackPressed)
     */
    public ActivityBackClickListener(BaseActivity activity, int clickAction) {
        this.clickAction = clickAction;
        this.activity = activity;
    }
    
    /**
     * Metode yang dipanggil saat ada klik
     */
    @Override
    public final void onClick(View view) {
        // 0 finishes the activity. 1 calls onBackPressed. Any other value logs a debug line first
        // and then calls onBackPressed.
        switch (clickAction) {
            case 0: {
                activity.finish();
                break;
            }
            case 1: {
                activity.onBackPressed();
                break;
            }
            default: {
                activity.getClass();
                KLog.d("BaseActivity", 2, "Back button clicked - THIS SHOULD SHOW IF CLICK WORKS");
                activity.onBackPressed();
            }
        }
    }
}
