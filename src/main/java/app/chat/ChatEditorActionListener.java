/*
 * Editor-action handler for the chat input that sends the message whatever the action ID or key
 * event.
 */
package app.chat;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ixvavik.rc.assistant.internal.activity.ChatActivity;

/** 输入框的编辑动作触发发送消息。 */
public final class ChatEditorActionListener implements TextView.OnEditorActionListener {

    public final ChatActivity activity;

    public ChatEditorActionListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks the action as handled, so the framework runs no default behaviour
        // for it.
        activity.sendMessage();
        return true;
    }
}
