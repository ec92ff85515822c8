/*
 * Click handler shared by two About screen buttons; the action code given at construction picks
 * between an update check and opening the feedback screen.
 */
package app.ui;

import android.view.View;

import com.ixvavik.rc.manager.UpdateManager;
import com.ixvavik.rc.ui.activity.AboutActivity;
import com.ixvavik.rc.ui.activity.SurveyActivity;

/** 关于页按钮点击：0 检查更新，其他打开反馈页。 */
public final class AboutClickListener implements View.OnClickListener {

    public final int action;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Any code other than 0 opens the feedback screen, so an unexpected code falls through to
        // it.
        switch (action) {
            // 应用版本更新检测
            case 0: new UpdateManager(activity).checkUpdate(0); break;
            // 建议反馈
            default: activity.startActivity(SurveyActivity.class); break;
        }
    }
}
