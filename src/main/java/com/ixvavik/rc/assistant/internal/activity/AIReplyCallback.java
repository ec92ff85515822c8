/*
 * Adapts the streaming AI chat callbacks, which arrive off the UI thread, to chat-screen updates.
 * Each event is posted to the activity's UI thread as a task that receives this object, and
 * through it the activity and the shared pendingIndex. Null final texts are replaced with fixed
 * fallback messages.
 */
package com.ixvavik.rc.assistant.internal.activity;

import com.ixvavik.rc.assistant.internal.network.AINetworkService;

/**
 * AI回复的流式回调：连接后由 ThinkingPlaceholderTask 放入占位消息并记下 pendingIndex，
 * 分段内容由 ChatUpdateTask 更新到该消息（延迟滚动），完成或出错时以完整消息替换占位。
 * 界面操作都切回主线程执行。
 */
final class AIReplyCallback implements AINetworkService.AIChatCallback {

    final ChatActivity activity;

    /**
     * Index of the pending AI message in activity.messages; -1 until ThinkingPlaceholderTask runs.
     */
    int pendingIndex = -1;

    AIReplyCallback(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        activity.runOnUiThread(new ThinkingPlaceholderTask(this));
    }

    @Override
    public void onPartialResult(String partialText) {
        // Each partial text is the whole answer so far, so the task can overwrite the message
        // rather than append to it; kind 2 is the partial update.
        activity.runOnUiThread(new ChatUpdateTask(this, partialText, 2));
    }

    @Override
    public void onSuccess(String response) {
        // Kind 0 is the final replacement; a null response, which the service sends for an empty
        // answer, shows the fallback sentence instead.
        activity.runOnUiThread(new ChatUpdateTask(this, response != null ? response : "抱歉，我暂时无法回答这个问题。", 0));
    }

    @Override
    public void onError(String error) {
        // The service passes null on any stream failure, so this fallback network-error text is
        // what normally appears.
        activity.runOnUiThread(new ChatUpdateTask(this, error != null ? error : "网络错误，无法连接到服务器。", 0));
    }
}
