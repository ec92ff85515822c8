/*
 * Callback interface that reports the position of a clicked item.
 */
package com.ixvavik.rc.dialog;

public interface OnItemsClickListener {
    void onItemsClick(int position);
}
