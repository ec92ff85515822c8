/*
 * Robolectric tests of the customer-service page: opening ContactServiceActivity fetches a QR
 * code, stores its URL in the qy_qrcode_prefs preferences and shows it through Glide, and a long
 * press inserts the picture into MediaStore. setUp writes privacy consent into privacy_prefs and
 * clears QyQrCodeManager.instance, so each test starts with consent given and no manager kept from
 * an earlier test. Background work is awaited with await polling a condition. openWithCode and
 * awaitShown take a completed Glide request on qrCodeView as the sign that the code is displayed.
 * The last test clears consent first and expects a failure toast and no stored URL instead.
 */
package com.ixvavik.rc.ui.activity;

import static com.ixvavik.rc.network.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.manager.QyQrCodeManager;
import com.ixvavik.rc.network.ServerTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ContactServiceActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // The Application returned here is the one whose preferences the tests write below and
        // read back through savedCodeUrl.
        app = ServerTestSupport.start();
        // The user agreed to the privacy policy at first start.
        app.getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("privacy_agreed", true).putInt("agreement_version", 1).commit();
        // A new process: the manager keeps the context of the application it was first asked with.
        QyQrCodeManager.instance = null;
    }

    /**
     * Reads the text from the tv_toast_msg view inside the latest toast's own view; it throws a
     * NullPointerException if no toast has been shown yet.
     */
    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(AppResources.id.tv_toast_msg)).getText().toString();
    }

    /**
     * Falls back to an empty string when nothing has been stored, which the consent test relies
     * on.
     */
    private static String savedCodeUrl(Application app) {
        return app.getSharedPreferences("qy_qrcode_prefs", Context.MODE_PRIVATE).getString("qrcode_url", "");
    }

    /** Opens the page and waits until Glide has shown the code. */
    private static ContactServiceActivity openWithCode() throws InterruptedException {
        ContactServiceActivity activity = Robolectric.buildActivity(ContactServiceActivity.class).setup().get();
        awaitShown(activity);
        return activity;
    }

    private static void awaitShown(ContactServiceActivity activity) throws InterruptedException {
        await(() -> {
            // A new DrawableImageViewTarget on qrCodeView only reads the Glide request already
            // attached to the view; the wait ends once that request exists and has completed, not
            // merely started.
            Request request = new DrawableImageViewTarget(activity.qrCodeView).getRequest();
            return request != null && request.isComplete();
        });
    }

    @Test
    public void showsTheCodeAndALongPressSavesItToTheGallery() throws Exception {
        ContactServiceActivity activity = openWithCode();
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.qrCodeView.getVisibility());
        // The stored URL is also the assertion message, so a failure shows what was actually
        // saved.
        assertTrue(savedCodeUrl(app), savedCodeUrl(app).contains("/files/qrcode/andddykq_"));

        assertTrue(activity.qrCodeView.performLongClick());
        assertEquals("二维码已保存到相册", lastToast());
        // The first insert recorded by the shadow content resolver is the gallery entry; its
        // values fix the folder DCIM/AIRC_QRCODE and the display-name prefix.
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("DCIM/AIRC_QRCODE", insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("客服二维码_"));
        // The gallery holds the picture.
        try (Cursor saved = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, null, null, null)) {
            // Reading one byte back through the inserted row shows that image bytes were written,
            // not just that a row was created.
            assertTrue(saved.moveToFirst());
            Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getLong(0));
            try (InputStream in = app.getContentResolver().openInputStream(picture)) {
                assertTrue(in.read() != -1);
            }
        }
    }

    @Test
    public void tapFetchesANewCodeWhileReopeningKeepsTheValidOne() throws Exception {
        // A second open without a tap must reuse the URL stored by the first, so no new code is
        // fetched while the first one is still valid.
        openWithCode();
        String first = savedCodeUrl(app);

        ContactServiceActivity again = openWithCode();
        assertEquals(first, savedCodeUrl(app));

        again.qrCodeView.performClick();
        // The wait needs a URL that is both non-empty and different, so it cannot pass on the old
        // value.
        await(() -> !savedCodeUrl(app).isEmpty() && !first.equals(savedCodeUrl(app)));
        awaitShown(again);
        assertEquals("二维码已刷新", lastToast());
    }

    @Test
    public void withoutPrivacyConsentItShowsThePlaceholderAndSaysWhy() throws Exception {
        // Clearing privacy_prefs withdraws the consent that setUp wrote, and it happens before the
        // activity is built.
        app.getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        ContactServiceActivity activity = Robolectric.buildActivity(ContactServiceActivity.class).setup().get();
        // No Glide request is awaited here; the toast appearing is the sign that the fetch attempt
        // has ended.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("获取二维码失败: 请先同意隐私政策", lastToast());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.qrCodeView.getVisibility());
        // Nothing was stored, so savedCodeUrl returns its empty default.
        assertEquals("", savedCodeUrl(app));
    }
}
