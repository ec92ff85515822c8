/*
 * Runs the assistant feature end to end under Robolectric against StandInServer. Privacy consent
 * starts the assistant's init, the Assistant tab lists the consultants, and a tap opens
 * ChatActivity, whose replies arrive in several updates. The first test watches the chat adapter's
 * item-changed events to collect each partial reply and checks that each one is a prefix of the
 * final text. The second checks that blank input is dropped and that a refused request ends as the
 * error message. idleUntil drives the main looper while polling, since replies come from
 * background work.
 */
package com.ixvavik.rc.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.assistant.internal.activity.ChatActivity;
import com.ixvavik.rc.assistant.internal.bean.ChatMessage;
import com.ixvavik.rc.assistant.internal.bean.ConsultantData;
import com.ixvavik.rc.ui.activity.MainActivity;
import com.ixvavik.rc.utils.PrivacyComplianceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The Assistant tab's consultants, and the chat with one of them over the streamed AI reply. */
@RunWith(RobolectricTestRunner.class)
public class AssistantChatTest {

    @Before
    public void setUp() {
        // Started before each test, as the chat requests go to it.
        StandInServer.start();
    }

    @Test
    public void consultantFromTheAssistantTabAnswersTwoQuestionsInStreamedParts() throws Exception {
        // The user agrees to the privacy terms, as the splash dialog records it; that starts the assistant's init.
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the consent is stored before init reads it.
        app.getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).putInt("agreement_version", 1).commit();
        PrivacyComplianceManager.getInstance().init(app);
        // The init completes outside the current call, hence polling its initialized flag.
        idleUntil(() -> AssistantManager.getInstance().initialized);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(AppResources.id.nav_assistant_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(AppResources.id.assistant_list);
        String[] names = app.getResources().getStringArray(AppResources.array.consultant_texts);
        // Every consultant is listed, and no feed-ad slot shows (no ad fills).
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            // Every row must have view type 0, the consultant row type, so no ad slot is mixed in.
            assertEquals(0, list.getAdapter().getItemViewType(i));
        }
        // Position 1 is the second consultant; its holder exists because setup and the looper idle
        // laid the list out.
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals(names[1], ((TextView) second.itemView.findViewById(AppResources.id.assistant_type)).getText().toString());
        second.itemView.performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        assertEquals(names[1], ((TextView) chat.findViewById(AppResources.id.chat_consultant_name)).getText().toString());
        // The first chat message is a greeting that names the consultant.
        assertTrue(chat.messages.get(0).text.contains(names[1]));

        List<String> shown = new ArrayList<>();
        // Each streamed part updates the reply row in place, which fires onItemRangeChanged; the
        // observer records the row's text at each change.
        chat.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                shown.add(chat.getAdapter().items.get(positionStart).text);
            }
        });
        // Every reply ends with this fixed closing text from the server's assistant_replies.json,
        // so its arrival marks the reply complete.
        String closing = StandInServer.data("assistant_replies.json").getAsJsonObject().get("closing").getAsString();
        // The first question is the consultant's suggested ask, the second a free question.
        for (String question : new String[]{chat.getConsultant().ask, "晚上睡觉空调开多少度合适？"}) {
            shown.clear();
            send(chat, question);
            // Sending adds the question and a thinking placeholder, so the reply is the last
            // message and the question the one before it.
            int reply = chat.messages.size() - 1;
            assertEquals(question, chat.messages.get(reply - 1).text);
            assertEquals("正在思考中...", chat.messages.get(reply).text);

            idleUntil(() -> shownText(chat, reply).endsWith(closing));
            String answer = shownText(chat, reply);
            // The reply is expected to contain the question, which ties it to this round.
            assertTrue(answer, answer.contains(question));
            int parts = 0;
            for (String part : shown) {
                if (!part.contains("思考中")) {
                    assertTrue(part, answer.startsWith(part));
                    // Counts the parts shorter than the final answer, skipping placeholder
                    // updates; at least two such parts show the reply came in pieces rather than
                    // all at once.
                    parts += part.length() < answer.length() ? 1 : 0;
                }
            }
            assertTrue("reply arrived in " + shown, parts >= 2);
        }
        assertEquals(6, chat.messages.size());
    }

    @Test
    public void emptyMessageIsNotSentAndARefusedQuestionShowsTheErrorMessage() throws Exception {
        // A consultant built by hand, so ChatActivity opens straight from an intent without going
        // through the tab.
        ConsultantData consultant = new ConsultantData();
        consultant.id = AppResources.mipmap.ic_launcher;
        consultant.name = "空调顾问";
        consultant.describe = "空调模式、温度、节能建议";
        consultant.ask = "空调开哪个模式最省电？";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("data", consultant);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        int before = chat.messages.size();

        // Whitespace-only input adds nothing to the messages.
        send(chat, "  \n ");
        assertEquals(before, chat.messages.size());

        // The stand-in AI service refuses a question over its length limit with HTTP 400.
        send(chat, "空调".repeat(300));
        // Polls until the placeholder is replaced by the outcome.
        idleUntil(() -> !chat.messages.get(chat.messages.size() - 1).text.contains("思考中"));
        ChatMessage last = chat.messages.get(chat.messages.size() - 1);
        assertEquals("网络错误，无法连接到服务器。", last.text);
        // Exactly two messages were added: the question and the error reply.
        assertEquals(before + 2, chat.messages.size());
        assertEquals("网络错误，无法连接到服务器。", shownText(chat, chat.messages.size() - 1));
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(AppResources.id.chat_input)).setText(text);
        chat.findViewById(AppResources.id.chat_send).performClick();
    }

    /** The text the chat list shows at a position ("" while that row is not laid out). */
    private static String shownText(ChatActivity chat, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) chat.findViewById(AppResources.id.chat_recycler_view))
                .findViewHolderForAdapterPosition(position);
        // A null holder means the row is not laid out, so "" is returned and polls keep waiting.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(AppResources.id.message_text)).getText().toString();
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        // The deadline is 10,000 ms from now; each pass idles the looper, checks the condition,
        // then sleeps 5 ms so background work can post its results.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }
}
