package com.ixvavik.rc.ui.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span size lookup for the device grid.
 */
class HomeFragment$1 extends GridLayoutManager.SpanSizeLookup {
    
    private final HomeFragment fragment;

    HomeFragment$1(HomeFragment fragment) {
        this.fragment = fragment;
    }

    // The last item spans both columns
    @Override
    public int getSpanSize(int position) {
        // With four items, the third sits alone in its row, because the fourth needs a full row.
        if (fragment.deviceAdapter != null && position == fragment.deviceAdapter.getItemCount() - 1) {
            return 2;
        }
        return 1;
    }
}
