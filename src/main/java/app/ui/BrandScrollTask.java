/*
 * Runnable for the brand selection screen that holds a letter and an action code. Action 0 runs a
 * brand search with that string. Any other action looks up the first position for the letter in
 * the all-brands adapter and posts a scroll runnable to the recycler, so the scroll runs on the
 * main thread after the view's queued work.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixvavik.rc.ui.activity.BrandScrollRunnable;
import com.ixvavik.rc.ui.activity.BrandSelectionActivity;
import com.socks.library.KLog;

/** 0 加载搜索结果；其他滚动品牌列表到指定字母。 */
public final class BrandScrollTask implements Runnable {

    public final int action;
    public final BrandSelectionActivity activity;
    public final String letter;

    public BrandScrollTask(BrandSelectionActivity activity, String letter, int action) {
        this.action = action;
        this.activity = activity;
        this.letter = letter;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: activity.searchBrands(letter); break;
            default: {
                    // A null adapter is only logged, and no scroll happens.
                    if (activity.allBrandAdapter == null) {
                        KLog.d("BrandSelection", 4, "allBrandAdapter为null，无法滚动到字母: " + letter);
                    } else {
                        int position = activity.allBrandAdapter.getPositionForLetter(letter);

                        // -1 means no brand under this letter, and the list stays where it is; the
                        // layout manager cast throws if the recycler uses another kind.
                        if (position != -1) {
                            // 投递到列表视图执行定位
                            activity.allBrandsRecycler.post(new BrandScrollRunnable(activity,
                                    (LinearLayoutManager) activity.allBrandsRecycler.getLayoutManager(), position));
                        }
                    }
                }
        }
    }
}
