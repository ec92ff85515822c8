/*
 * Translates resource names used across the assistant module into the integer ids in AppResources,
 * with one switch each for views, layouts and arrays. Callers pass literal names, so each name
 * must have a case. Any other name throws IllegalArgumentException carrying that name, so a typo
 * fails at the lookup instead of handing a bad id to inflate or findViewById.
 */
package com.ixvavik.rc.assistant.internal.utils;

import com.ixvavik.rc.AppResources;

/**
 * 按名称获取资源ID
 */
public abstract class AssistantResources {

    // ===========================================
    // 视图ID获取方法
    // ===========================================
    public static int getViewId(String resName) {
        // A String switch matches by hashCode and then equals, so matching is exact and
        // case-sensitive; a null name throws NullPointerException before any case is tried.
        switch (resName) {
            case "assistant_root":
                return AppResources.id.assistant_root;
            case "assistant_list":
                return AppResources.id.assistant_list;
            case "assistant_type":
                return AppResources.id.assistant_type;
            case "assistant_head":
                return AppResources.id.assistant_head;
            case "assistant_describe":
                return AppResources.id.assistant_describe;
            case "message_text":
                return AppResources.id.message_text;
            case "message_time":
                return AppResources.id.message_time;
            case "chat_back":
                return AppResources.id.chat_back;
            case "chat_consultant_head":
                return AppResources.id.chat_consultant_head;
            case "chat_consultant_name":
                return AppResources.id.chat_consultant_name;
            case "chat_recycler_view":
                return AppResources.id.chat_recycler_view;
            case "chat_input":
                return AppResources.id.chat_input;
            case "chat_send":
                return AppResources.id.chat_send;
            default:
                // A view newly added to a layout needs its own case above before it can be looked
                // up by name; until then it ends up here.
                throw new IllegalArgumentException("Unknown id: " + resName);
        }
    }

    // ===========================================
    // 布局ID获取方法
    // ===========================================
    public static int getLayoutId(String resName) {
        // Same contract as getViewId: "fragment_assistant" returns
        // AppResources.layout.fragment_assistant, while "fragment_Assistant" throws.
        switch (resName) {
            case "adapter_assistant":
                return com.ixvavik.rc.AppResources.layout.adapter_assistant;
            case "item_chat_user":
                return AppResources.layout.item_chat_user;
            case "item_chat_ai":
                return AppResources.layout.item_chat_ai;
            case "activity_chat":
                return com.ixvavik.rc.AppResources.layout.activity_chat;
            case "fragment_assistant":
                return com.ixvavik.rc.AppResources.layout.fragment_assistant;
            default:
                throw new IllegalArgumentException("Unknown layout: " + resName);
        }
    }

    /**
     * 获取数组资源ID
     */
    public static int getArrayId(String resName) {
        // Returns only the id of an array resource, not its items; callers still need Resources to
        // read the contents.
        switch (resName) {
            case "consultant_describes":
                return AppResources.array.consultant_describes;
            case "consultant_default_ask":
                return AppResources.array.consultant_default_ask;
            case "consultant_default_answer":
                return AppResources.array.consultant_default_answer;
            case "consultant_heads":
                return AppResources.array.consultant_heads;
            case "consultant_texts":
                return AppResources.array.consultant_texts;
            default:
                throw new IllegalArgumentException("Unknown array: " + resName);
        }
    }

}
