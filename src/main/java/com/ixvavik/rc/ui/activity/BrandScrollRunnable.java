/*
 * Performs one of two UI follow-ups, fixed by which constructor built it. Kind 1 scrolls the brand
 * screen so a list item lands just under the status bar and toolbar. Kind 0 reports a failed
 * feedback submission. The scroll math works in window coordinates: it subtracts the scroll view's
 * top from the item's top and adds the current scrollY to get a content offset.
 */
package com.ixvavik.rc.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixvavik.rc.R;
import com.ixvavik.rc.utils.ToastUtil;

/**
 * Two small tasks:
 *
 * <ul>
 *   <li>{@code 0} (DeviceMatchFeedbackActivity) — show the submit failure
 *       toast and update the submit button state.</li>
 *   <li>{@code 1} (BrandSelectionActivity) — scroll the parent ScrollView so
 *       the item at {@code position} sits below the status bar and toolbar
 *       with a 20 dp gap. Falls back to
 *       {@code scrollToPositionWithOffset(position, 0)} when the item view
 *       is not laid out.</li>
 * </ul>
 */
public final class BrandScrollRunnable implements Runnable {

    /**
     * Set only by the constructors, 1 for the scroll task and 0 for the feedback error, so run()
     * never sees another value.
     */
    public final int kind;
    public final Object target; // BrandSelectionActivity for 1, DeviceMatchFeedbackActivity.FeedbackSubmitCallback for 0
    public final Object extra; // LinearLayoutManager for 1, error message for 0
    /**
     * Holds the adapter position for kind 1; the feedback constructor stores its errorKind here
     * instead.
     */
    public final int position;

    public BrandScrollRunnable(
            BrandSelectionActivity target, LinearLayoutManager layoutManager, int position) {
        this.kind = 1;
        this.target = target;
        this.extra = layoutManager;
        this.position = position;
    }

    public BrandScrollRunnable(DeviceMatchFeedbackActivity.FeedbackSubmitCallback target, int errorKind, String errorMessage) {
        this.kind = 0;
        this.target = target;
        this.position = errorKind;
        this.extra = errorMessage;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                {
                    DeviceMatchFeedbackActivity.FeedbackSubmitCallback owner = (DeviceMatchFeedbackActivity.FeedbackSubmitCallback) target;
                    DeviceMatchFeedbackActivity a = owner.activity;
                    ToastUtil.showErrorToast(a, "\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                    a.updateSubmitState();
                    return;
                }
            default:
                {
                    BrandSelectionActivity a = (BrandSelectionActivity) target;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) extra;
                    // findViewByPosition returns null when the item is not currently laid out,
                    // which sends control to the fallback branch.
                    View targetView = layoutManager.findViewByPosition(position);
                    if (targetView != null) {
                        int[] viewLocation = new int[2];
                        targetView.getLocationInWindow(viewLocation);
                        int[] scrollLocation = new int[2];
                        a.scrollView.getLocationInWindow(scrollLocation);
                        // Both points are window coordinates, so the difference is the item's
                        // visible distance below the scroll view's top edge.
                        int offsetInScrollView =
                                viewLocation[1] - scrollLocation[1];
                        int statusBarHeight = 0;
                        int resourceId = a.getResources().getIdentifier(
                                "status_bar_height", "dimen", "android");
                        // getIdentifier returns 0 when the dimen is missing, which leaves the
                        // status bar height at 0.
                        if (resourceId > 0) {
                            statusBarHeight =
                                a.getResources().getDimensionPixelSize(resourceId);
                        }
                        int toolbarHeight = 0;
                        Toolbar toolbar = a.findViewById(R.id.toolbar);
                        if (toolbar != null) {
                            // A toolbar that has not been laid out yet reports a height of 0.
                            toolbarHeight = toolbar.getHeight();
                        }
                        // On a screen with density 3, the 20 dp gap is 60 px.
                        int offset = (int) (20 * a.getResources().getDisplayMetrics().density);
                        // For example, scrollY 100, offset 800, status bar 72, toolbar 168 and gap
                        // 60 give 100 + 800 − 72 − 168 − 60 = 600.
                        int scrollY =
                                a.scrollView.getScrollY()
                                        + offsetInScrollView
                                        - statusBarHeight
                                        - toolbarHeight
                                        - offset;
                        // Clamping to 0 keeps items near the top from asking for a negative scroll
                        // position.
                        a.scrollView.smoothScrollTo(0, Math.max(0, scrollY));
                    } else {
                        // This moves the RecyclerView itself so the item sits at its top edge; the
                        // outer ScrollView does not move.
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                    return;
                }
        }
    }
}
