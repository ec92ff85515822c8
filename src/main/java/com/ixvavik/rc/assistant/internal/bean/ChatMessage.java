/*
 * Plain holder for one chat entry: a time value, a sender flag and text.
 */
package com.ixvavik.rc.assistant.internal.bean;

/**
 * 聊天消息数据类
 */
public class ChatMessage {
    public long time;
    public boolean isUser;
    public String text;
}
