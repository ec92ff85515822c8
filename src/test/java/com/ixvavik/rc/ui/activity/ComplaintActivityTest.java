/*
 * Tests the complaint screen: adding photos through a permission dialog and the gallery picker,
 * uploading them, and submitting them with text and contact details as one advice record. Each
 * test starts the server and a fresh ComplaintActivity. The helpers follow the order the screen
 * expects: tapAddPhoto, the dialog's confirm, answerStorageRequest, then pick. Uploads finish
 * asynchronously and are awaited through uploadedUrls, where the tests treat an empty entry as an
 * upload not yet finished.
 */
package com.ixvavik.rc.ui.activity;

import static com.ixvavik.rc.network.ServerTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.network.ServerTestSupport;
import com.ixvavik.rc.ui.dialog.PermissionSettingDialog;
import com.ixvavik.rc.ui.dialog.StoragePermissionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import standin.FilesApi;

@RunWith(RobolectricTestRunner.class)
public class ComplaintActivityTest {

    private Application app;
    private ComplaintActivity activity;

    @Before
    public void setUp() {
        app = ServerTestSupport.start();
        activity = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
    }

    private static String lastToast() {
        // The app's toasts carry a custom view, so the message is read from its text view rather
        // than from the toast text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(AppResources.id.tv_toast_msg)).getText().toString();
    }

    private void tapAddPhoto() {
        // The add-photo tile is the container's last child, after any photos already added.
        activity.imageContainer.getChildAt(activity.imageContainer.getChildCount() - 1).performClick();
    }

    /** The system's answer to the storage request made from the permission dialog. */
    private void answerStorageRequest(boolean grant) throws PackageManager.NameNotFoundException {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request must carry the screen's own request code and ask for media images first.
        assertEquals(1002, request.requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        // Android refuses, without asking, a permission the manifest does not declare.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(request.requestedPermissions[0]));
        if (grant) {
            // The permission is granted on the application too, so later permission checks agree
            // with the result delivered below.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // The result goes straight to the screen's callback, as the system would deliver it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** The gallery's answer to the picker: the photo at uri with these bytes. */
    private void pick(String uri, byte[] photo) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The picker must be an ACTION_PICK over external images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
        // Registering the bytes lets the screen read this uri and copy the photo.
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(photo));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    @Test
    public void twoPhotosAreUploadedAndSubmittedWithTheText() throws Exception {
        byte[] first = "photo one".getBytes(StandardCharsets.UTF_8);
        byte[] second = "photo two".getBytes(StandardCharsets.UTF_8);
        tapAddPhoto();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof StoragePermissionDialog);
        ask.findViewById(AppResources.id.btn_confirm).performClick();
        answerStorageRequest(true);
        pick("content://media/external/images/media/101", first);
        // The first upload is awaited before the second photo is added, so the URL order follows
        // the photo order.
        await(() -> !activity.uploadedUrls.get(0).isEmpty());
        tapAddPhoto();
        pick("content://media/external/images/media/102", second);
        await(() -> activity.uploadedUrls.size() == 2 && !activity.uploadedUrls.contains(""));

        // The count is taken before submitting, so the new record is the last one.
        int before = FilesApi.advice().size();
        ((EditText) activity.findViewById(AppResources.id.et_complaint_content)).setText("开屏广告无法关闭");
        ((EditText) activity.findViewById(AppResources.id.et_contact_info)).setText("13800000000");
        activity.submitView.performClick();
        // The screen finishes only after a successful submit.
        await(activity::isFinishing);

        List<JsonObject> advice = FilesApi.advice();
        assertEquals(before + 1, advice.size());
        JsonObject record = advice.get(advice.size() - 1);
        assertEquals("举报", record.get("type").getAsString());
        assertEquals("开屏广告无法关闭", record.get("advice").getAsString());
        assertEquals("13800000000", record.get("contact").getAsString());
        JsonArray urls = record.getAsJsonArray("url");
        assertEquals(2, urls.size());
        // Each URL's path must lead back to the stored bytes of its own photo, which checks the
        // order as well as the content.
        assertArrayEquals(first, FilesApi.stored(new URL(urls.get(0).getAsString()).getPath()));
        assertArrayEquals(second, FilesApi.stored(new URL(urls.get(1).getAsString()).getPath()));
        assertEquals("提交成功", lastToast());
    }

    /** The first photo's upload fails while the second's is under way: the second keeps its own URL. */
    @Test
    public void aFailedUploadLeavesTheNextPhotosUrlWithThatPhoto() throws Exception {
        byte[] second = "photo two".getBytes(StandardCharsets.UTF_8);
        tapAddPhoto();
        ShadowDialog.getLatestDialog().findViewById(AppResources.id.btn_confirm).performClick();
        answerStorageRequest(true);
        pick("content://media/external/images/media/101", "photo one".getBytes(StandardCharsets.UTF_8));
        Thread.sleep(5); // the copies are named by the millisecond
        tapAddPhoto();
        pick("content://media/external/images/media/102", second);
        // The second photo's path is taken before the failure shifts the lists.
        String secondPath = activity.imagePaths.get(1);

        // the stand-in's storage takes every upload: the first one's failure is handed in as the upload service reports it
        new ImageUploadListener(activity, 0).onUploadFinish(false, "HTTP 500", null);
        // After the failure the first photo is dropped, and the second photo's URL lands at index
        // 0.
        await(() -> !activity.uploadedUrls.get(0).isEmpty());
        assertEquals(List.of(secondPath), activity.imagePaths);
        assertEquals(1, activity.uploadedUrls.size());
        assertArrayEquals(second, FilesApi.stored(new URL(activity.uploadedUrls.get(0)).getPath()));
    }

    @Test
    public void anIncompleteComplaintIsRefusedItemByItem() {
        int before = FilesApi.advice().size();
        // With every field empty, the checks run content first, then contact, then photos, and
        // report one missing item per tap.
        activity.submitView.performClick();
        assertEquals("请填写举报内容", lastToast());

        ((EditText) activity.findViewById(AppResources.id.et_complaint_content)).setText("乱扣费");
        activity.submitView.performClick();
        assertEquals("请留下您的联系方式", lastToast());

        ((EditText) activity.findViewById(AppResources.id.et_contact_info)).setText("13800000000");
        activity.submitView.performClick();
        assertEquals("请上传至少一张照片", lastToast());
        assertFalse(activity.isFinishing());
        // No advice record was sent for any refused attempt.
        assertEquals(before, FilesApi.advice().size());
    }

    @Test
    public void deniedStorageOpensNoPickerAndLaterTapsLeadToSettings() throws Exception {
        tapAddPhoto();
        ShadowDialog.getLatestDialog().findViewById(AppResources.id.btn_confirm).performClick();
        answerStorageRequest(false);
        assertEquals("需要存储权限才能上传照片", lastToast());

        tapAddPhoto();
        // After a denial with no rationale, the next tap shows the settings dialog instead of
        // asking again.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionSettingDialog);
        // Any launch left over may only be a permission request, never the gallery picker.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.intent.getAction());
        }
    }

    /** Denied once, Android may still ask again: the next tap asks again instead of sending the user to settings. */
    @Test
    public void deniedOnceStillAsksAgainWhileAndroidMay() throws Exception {
        tapAddPhoto();
        ShadowDialog.getLatestDialog().findViewById(AppResources.id.btn_confirm).performClick();
        answerStorageRequest(false);
        // A rationale flag of true means Android may still show its own prompt.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);

        tapAddPhoto();
        assertTrue(ShadowDialog.getLatestDialog() instanceof StoragePermissionDialog);
    }
}
