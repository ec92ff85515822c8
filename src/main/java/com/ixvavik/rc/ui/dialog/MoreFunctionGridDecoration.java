/*
 * Adds spacing between the cells of a grid laid out in three columns.
 */
package com.ixvavik.rc.ui.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MoreFunctionGridDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public MoreFunctionGridDecoration(float density) {
        // Example: density 2.0 gives 16 px; the cast truncates fractional pixels.
        this.spacing = (int) (8 * density); // 8dp间距
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half the spacing on each side gives neighbours a full gap: 16 px spacing puts 8 + 8 px
        // between cells. Positions 0 to 2 form the first row and get no top gap; position -1 also
        // counts as first row.
        int position = parent.getChildAdapterPosition(view);

        // 设置水平间距
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;

        // 设置垂直间距
        if (position < 3) { // 第一行
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
        outRect.bottom = 0;
    }
}
