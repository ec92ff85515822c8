/*
 * Click handler for the chat screen; the action code set at construction decides whether a click
 * closes the screen or sends the message, so one class serves both buttons.
 */
package app.chat;

import android.view.View;

import com.ixvavik.rc.assistant.internal.activity.ChatActivity;

/** 聊天页按钮点击：0 关闭页面，其他发送消息。 */
public final class ChatActionListener implements View.OnClickListener {

    public final int action;
    public final ChatActivity activity;

    public ChatActionListener(ChatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 closes the screen; every other code, not just 1, sends the message.
        switch (action) {
            case 0: activity.finish(); break;
            // 发送按钮点击
            default: activity.sendMessage(); break;
        }
    }
}
