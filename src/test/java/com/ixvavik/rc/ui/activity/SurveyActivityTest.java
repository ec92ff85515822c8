/*
 * Drives the satisfaction survey from the About screen through to the server. A good submit stores
 * one advice record whose "advice" field joins the star count and the text with "|", shows a
 * success toast and closes the screen. A submit to an unreachable server shows a failure toast and
 * keeps the screen open. The server is started before each test. The failure test points the
 * "airc.server" property at a port where nothing listens and restores it afterwards.
 */
package com.ixvavik.rc.ui.activity;

import static com.ixvavik.rc.network.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.network.ServerTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.FilesApi;

@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {

    @Before
    public void setUp() {
        ServerTestSupport.start();
    }

    private static String lastToast() {
        // The app's toast shows its own view, so the text is read from its message view, not from
        // ShadowToast's plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(AppResources.id.tv_toast_msg)).getText().toString();
    }

    /** About → 满意度调查 → the survey screen, as the user reaches it. */
    private static SurveyActivity openFromAbout() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(AppResources.id.item_survey).performClick();
        // Robolectric records the started intent instead of opening the screen, so the test checks
        // the target and builds SurveyActivity from that intent.
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
    }

    @Test
    public void starsAndTextAreRecordedAtTheServer() throws Exception {
        SurveyActivity survey = openFromAbout();
        // The count is taken first, so the test needs only one new record, whatever earlier
        // records the server holds.
        int before = FilesApi.advice().size();

        survey.findViewById(AppResources.id.star3).performClick();
        ((EditText) survey.findViewById(AppResources.id.et_content)).setText("学习模式很好用");
        // The counter shows the 7 characters typed against a 200-character limit.
        assertEquals("7/200", ((TextView) survey.findViewById(AppResources.id.tv_count)).getText().toString());
        survey.findViewById(AppResources.id.btn_submit).performClick();

        // The screen finishes once the submit succeeds, so finishing marks the point to read the
        // server.
        await(survey::isFinishing);
        List<JsonObject> advice = FilesApi.advice();
        assertEquals(before + 1, advice.size());
        JsonObject record = advice.get(advice.size() - 1);
        assertEquals("满意度测评", record.get("title").getAsString());
        assertEquals("满意度", record.get("type").getAsString());
        // The third star gives 3, joined to the text as "3|学习模式很好用".
        assertEquals("3|学习模式很好用", record.get("advice").getAsString());
        assertEquals("提交成功，感谢您的反馈！", lastToast());
    }

    @Test
    public void aFailedSubmitKeepsThePageForAnotherTry() throws Exception {
        SurveyActivity survey = openFromAbout();
        // The old address is kept so that finally can restore it and later tests reach the server.
        String server = System.getProperty("airc.server");
        System.setProperty("airc.server", "http://127.0.0.1:1");
        try {
            survey.findViewById(AppResources.id.btn_submit).performClick();
            await(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty("airc.server", server);
        }
        // The toast text is the assert message, so a failure shows what the toast said.
        assertTrue(lastToast(), lastToast().startsWith("提交失败: "));
        assertFalse(survey.isFinishing());
    }
}
