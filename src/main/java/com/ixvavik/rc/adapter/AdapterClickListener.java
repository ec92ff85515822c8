/*
 * Routes row clicks from three adapters through one listener class, choosing behaviour from the
 * kind code given at construction. Kinds 0 and 1 pass the bound brand to the listener of an
 * AllBrandAdapter or PopularBrandAdapter holder. Any other kind treats the data as a sidebar
 * letter. It reaches BrandSelectionActivity through the sidebar listener and checks that the brand
 * adapter has a section for the letter. It then shows the letter at once and schedules a delayed
 * scroll and a delayed hint task on the activity's handler.
 */
package com.ixvavik.rc.adapter;

import android.view.View;

import com.ixvavik.rc.database.BrandEntity;
import com.ixvavik.rc.ui.activity.BrandSelectionActivity;

import app.ui.BrandScrollTask;
import app.ui.BrandSearchTask;

public final class AdapterClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick, and holder and data must match it because each branch casts
     * them unchecked: kind 0 needs an AllBrandAdapter.BrandViewHolder and a BrandEntity, kind 1 a
     * PopularBrandAdapter.ViewHolder and a BrandEntity, any other kind a SidebarAdapter.ViewHolder
     * and a String.
     */
    public final int kind;
    public final Object holder;
    public final Object data;

    public AdapterClickListener(int position, Object holder, int kind, Object data) {
        this.kind = kind;
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                // The listener is read from the holder at click time, and a null listener turns
                // the click into a no-op.
                AllBrandAdapter.OnBrandClickListener listener = ((AllBrandAdapter.BrandViewHolder) holder).getListener();
                if (listener != null) {
                    listener.onBrandClick((BrandEntity) data);
                }
                return;
            }
            case 1: {
                PopularBrandAdapter.OnBrandClickListener listener = ((PopularBrandAdapter.ViewHolder) holder).getListener();
                if (listener != null) {
                    listener.onBrandClick((BrandEntity) data);
                }
                return;
            }
            default: {
                String letter = (String) data;
                SidebarAdapter.OnLetterClickListener listener = ((SidebarAdapter.ViewHolder) holder).getListener();
                if (listener != null) {
                    // The sidebar listener must be the BrandSelectionActivity itself, since its
                    // brand adapter, handler and hint view are used below.
                    BrandSelectionActivity activity = (BrandSelectionActivity) listener;
                    AllBrandAdapter adapter = activity.allBrandAdapter;
                    // A result of -1 skips the scroll and the hint entirely, as does a missing
                    // brand adapter.
                    if (adapter != null && adapter.getPositionForLetter(letter) != -1) {
                        // The scroll runs 100 ms later. The letter indicator is shown now, and
                        // BrandSearchTask with 1 hides it 1000 ms later.
                        activity.mainHandler.postDelayed(new BrandScrollTask(activity, letter, 1), 100L);
                        activity.letterHint.setText(letter);
                        activity.letterHint.setVisibility(View.VISIBLE);
                        activity.mainHandler.postDelayed(new BrandSearchTask(activity, 1), 1000L);
                    }
                }
                return;
            }
        }
    }
}
