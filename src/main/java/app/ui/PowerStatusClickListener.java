/*
 * Click handler for the power state choice; action 0 passes true to jumpToDeviceMatch and every
 * other value passes false, so one class serves both buttons.
 */
package app.ui;

import android.view.View;

import com.ixvavik.rc.ui.activity.PowerStatusActivity;

/** 开关状态选择：0 为开，其他为关。 */
public final class PowerStatusClickListener implements View.OnClickListener {

    public final int action;
    public final PowerStatusActivity activity;

    public PowerStatusClickListener(PowerStatusActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: activity.jumpToDeviceMatch(true); break;
            default: activity.jumpToDeviceMatch(false); break;
        }
    }
}
