package com.ixvavik.rc.base;

import android.view.View;

/**
 * Kelas pendengar klik untuk tombol kembali pada BaseFragment
 */
public final class FragmentBackClickListener implements View.OnClickListener {
    public final BaseFragment fragment;
    public final int clickAction;
    
    /**
     * Konstruktor untuk FragmentBackClickListener
     * @param fragment Instance BaseFragment yang akan ditangani kliknya
     * @param clickAction Jenis aksi klik (0=onBackPressed, lainnya=requireActivity().onBackPressed)
     */
    public FragmentBackClickListener(BaseFragment fragment, int clickAction) {
        this.clickAction = clickAction;
        this.fragment = fragment;
    }
    
    /**
     * Metode yang dipanggil saat ada klik
     */
    @Override
    public final void onClick(View view) {
        // 0 goes through BaseFragment.onBackPressed, which does nothing when detached. Any other
        // value uses requireActivity and throws IllegalStateException when detached.
        switch (clickAction) {
            case 0: {
                fragment.onBackPressed();
                break;
            }
            default: {
                fragment.requireActivity().onBackPressed();
            }
        }
    }
}
