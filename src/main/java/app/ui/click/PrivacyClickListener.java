/*
 * Handles the links and buttons of the privacy agreement dialog by kind. Kind 0 opens the user
 * agreement in WebViewActivity, and kind 1 opens the privacy policy there; each passes a title and
 * a page address as extras. Kind 2 reports disagreement. Any other value reports agreement, but
 * only when the agree checkbox is ticked. No branch dismisses the dialog.
 */
package app.ui.click;

import android.content.Intent;
import android.view.View;

import com.ixvavik.rc.ui.activity.WebViewActivity;
import com.ixvavik.rc.ui.dialog.PrivacyDialog;

/** 隐私协议弹窗按钮点击监听器 */
public final class PrivacyClickListener implements View.OnClickListener {

    public final int kind;
    public final PrivacyDialog dialog;

    /**
     * 构造函数
     * @param dialog 当前弹窗实例
     * @param kind 0-用户协议，1-隐私政策，2-取消按钮，default-同意按钮
     */
    public PrivacyClickListener(PrivacyDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // 用户协议：跳转WebView
                Intent intent0 = new Intent(dialog.getContext(), WebViewActivity.class);
                intent0.putExtra("extra_title", "用户协议");
                intent0.putExtra("extra_url", "https://www.app-docs.example/newapp/default/#/?app=点点遥控器&abb=示例&c=示例企业&type=camera&appid=YOUR_APP_ID");
                dialog.getContext().startActivity(intent0);
                break;

            case 1:
                // 隐私政策：跳转WebView
                Intent intent = new Intent(dialog.getContext(), WebViewActivity.class);
                intent.putExtra("extra_title", "隐私政策");
                intent.putExtra("extra_url", "https://www.app-docs.example/newapp/default/#/pages/privacy/camera/privacy?app=点点遥控器&abb=示例&c=示例企业&type=camera&appid=YOUR_APP_ID");
                dialog.getContext().startActivity(intent);
                break;

            // Disagree calls onDisagree only; the dialog stays open and nothing else changes here.
            case 2:
                // 取消按钮：回调不同意协议
                PrivacyDialog.OnDialogActionListener listener = dialog.listener; // 1. 回调协议事件
                if (listener!= null) {
                    listener.onDisagree();
                }

                break;
            default:
                // 同意按钮：校验勾选状态，回调同意协议
                if (!dialog.agreeCheckBox.isChecked()) {
                    return;
                } else {
                    PrivacyDialog.OnDialogActionListener agreeListener = dialog.listener; // 1. 回调同意事件
                    if (agreeListener!= null) {
                        agreeListener.onAgree();
                    }
                }
                break;
        }
    }
}
