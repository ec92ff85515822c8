/*
 * Loads consultant entries from parallel resource arrays into ChatManager's shared messages list.
 * getInstance lazily creates one instance using double-checked locking. init must run before
 * ChatManager.getInstance().messages holds any consultants. Because of the initialized flag, any
 * later call returns at once.
 */
package com.ixvavik.rc.assistant;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.assistant.internal.bean.ConsultantData;
import com.ixvavik.rc.assistant.internal.manager.ChatManager;
import com.ixvavik.rc.assistant.internal.utils.AssistantResources;

public class AssistantManager {

    /**
     * Volatile so the unsynchronized first null check in getInstance cannot see a half-built
     * instance.
     */
    public static volatile AssistantManager instance;

    /**
     * Set only at the end of init. If init throws partway through, this stays false and the next
     * init call reads the arrays again.
     */
    public boolean initialized;

    public static AssistantManager getInstance() {
        if (instance == null) {
            synchronized (AssistantManager.class) {
                if (instance == null) {
                    AssistantManager manager = new AssistantManager();

                    manager.initialized = false;

                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * 初始化聊天管理器，加载顾问数据
     *
     * @param application 用于获取资源
     */
    public final void init(Application application) {
        if (initialized) {
            return;
        }

        ChatManager manager = ChatManager.getInstance();
        Context context = application.getApplicationContext();
        TypedArray heads = null;
        try {
            // The count comes from consultant_heads. The other arrays and
            // ChatManager.typeCodes are read with the same index, so each needs at least
            // this many entries, or the loop throws ArrayIndexOutOfBoundsException.
            heads = context.getResources().obtainTypedArray(AssistantResources.getArrayId("consultant_heads"));
            int count = heads.length();
            String[] texts = context.getResources()
                    .getStringArray(AssistantResources.getArrayId("consultant_texts"));
            String[] describes = context.getResources()
                    .getStringArray(AssistantResources.getArrayId("consultant_describes"));
            String[] defaultAsks = context.getResources()
                    .getStringArray(AssistantResources.getArrayId("consultant_default_ask"));
            String[] defaultAnswers = context.getResources()
                    .getStringArray(AssistantResources.getArrayId("consultant_default_answer"));
            for (int i = 0; i < count; i++) {
                ConsultantData data = new ConsultantData();
                data.id = -1;
                data.name = "";
                data.describe = "";
                data.ask = "";
                // Uses the drawable reference at index i of consultant_heads, or ic_launcher when
                // that entry is not a resource reference. AssistantAdapter later passes this id to
                // setImageResource.
                data.id = heads.getResourceId(i, AppResources.mipmap.ic_launcher);
                int consultantValue = ChatManager.typeCodes[i];
                data.name = texts[i];
                data.describe = describes[i];
                data.ask = defaultAsks[i];
                String defaultAnswer = defaultAnswers[i];
                manager.messages.add(data);
            }
        } finally {
            // A TypedArray must be recycled after use. Doing it in finally also releases it when
            // an array lookup or an index throws.
            if (heads != null) {
                heads.recycle();
            }
        }

        initialized = true;
    }
}
