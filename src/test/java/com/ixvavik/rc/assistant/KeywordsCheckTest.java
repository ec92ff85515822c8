/*
 * Runs text through KeywordsCheckApi.checkKeywords against the server started by
 * StandInServer.start, then checks the flag, the masked text and the message of each answer. The
 * check helper turns the asynchronous callback into a return value. A failure callback ends the
 * test with the server's code and message.
 */
package com.ixvavik.rc.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvavik.rc.network.interfaces.KeywordsCheckApi;
import com.ixvavik.rc.network.model.KeywordsCheckModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The assistant service's content filter (chat/api keywordsCheck), which the rename of a remote also asks. */
@RunWith(RobolectricTestRunner.class)
public class KeywordsCheckTest {

    @Test
    public void aListedWordIsFlaggedAndMaskedAndCleanTextPasses() throws Exception {
        StandInServer.start();
        // The listed word's two characters become two asterisks, and the text around them is kept
        // as it was.
        KeywordsCheckModel flagged = check("客厅赌博电视");
        assertTrue(flagged.isHasSensitiveWords());
        assertEquals("客厅**电视", flagged.getFilteredContent());
        assertTrue(flagged.getMessage(), flagged.getMessage().contains("敏感词"));

        // Text with no listed word comes back unflagged and unchanged.
        KeywordsCheckModel clean = check("客厅电视");
        assertFalse(clean.isHasSensitiveWords());
        assertEquals("客厅电视", clean.getFilteredContent());
    }

    private static KeywordsCheckModel check(String content) throws InterruptedException {
        // The anonymous callback can only capture effectively final locals, so it hands its model
        // back through this one-slot array.
        KeywordsCheckModel[] result = new KeywordsCheckModel[1];
        KeywordsCheckApi.checkKeywords(RuntimeEnvironment.getApplication(), content, new KeywordsCheckApi.Callback() {
            @Override
            public void onSuccess(KeywordsCheckModel model) {
                result[0] = model;
            }

            @Override
            public void onFailed(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        // AssistantChatTest.idleUntil keeps polling while the slot is still null, that is, until
        // onSuccess has filled it.
        AssistantChatTest.idleUntil(() -> result[0] != null);
        return result[0];
    }
}
