/*
 * Runnable for the brand selection screen: action 0 shows a search-failure toast only while the
 * screen is alive, and any other action hides the letter hint.
 */
package app.ui;

import android.view.View;

import com.ixvavik.rc.ui.activity.BrandSelectionActivity;

/** 0 提示搜索失败；其他隐藏字母提示。 */
public final class BrandSearchTask implements Runnable {

    public final int action;
    public final BrandSelectionActivity activity;

    public BrandSearchTask(BrandSelectionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                    // 页面仍在时提示搜索失败
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.showToast("搜索失败");
                    }
                    break;
                }

            // No lifecycle check here, unlike action 0; letterHint must be non-null when this
            // runs.
            default: activity.letterHint.setVisibility(View.GONE); break;
        }
    }
}
