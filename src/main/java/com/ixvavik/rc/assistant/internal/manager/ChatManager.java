/*
 * Process-wide holder for the assistant's shared message list. The single instance is created
 * lazily when getInstance first touches the Holder class, and class initialisation makes that
 * creation thread-safe. AssistantFragment reads messages only to copy them.
 */
package com.ixvavik.rc.assistant.internal.manager;

import java.util.ArrayList;

/**
 * 聊天数据管理器（单例）
 */
public class ChatManager {


    public static final int[] typeCodes = {
            10000,
            10001,
            10002,
            10003,
            10004,
            10005,
            10006,
            10007,
            10008,
            10009,
            10010,
            10011,
    };

    public final ArrayList messages = new ArrayList();


    public abstract static class Holder {
        public final static ChatManager instance = new ChatManager();
    }

    public static ChatManager getInstance() {
        return ChatManager.Holder.instance;
    }
}
