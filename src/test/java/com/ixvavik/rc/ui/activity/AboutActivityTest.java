/*
 * Drives AboutActivity under Robolectric: the app name, the update prompt built from the app
 * config the server returns, and what happens after the download. fetchAppConfig runs before the
 * activity is built, so the prompt has a config to show. downloadedApk sets the signatures the
 * package manager reports for the installed app and for the downloaded file. tapUpdate and confirm
 * click through the prompt and wait for the progress dialog to close. The tests then read the
 * started intent, the dialogs and the toast to see whether the file was installed, deleted, sent
 * to the install-permission setting or never offered.
 */
package com.ixvavik.rc.ui.activity;

import static com.ixvavik.rc.network.ServerTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.manager.AppConfigManager;
import com.ixvavik.rc.network.ServerTestSupport;
import com.ixvavik.rc.network.model.AppConfigModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import standin.FilesApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = ServerTestSupport.start();
    }

    /** The app's start-up fetch of the app config (AIRcApplication.initAppConfig), from the stand-in. */
    private static AppConfigModel fetchAppConfig(Application app) throws InterruptedException {
        // Clearing config first means the wait ends only once this fetch has stored a config, not
        // on one left by an earlier test.
        AppConfigManager.getInstance().config = null;
        AppConfigManager.getInstance().fetchConfig(app, null);
        await(() -> AppConfigManager.getInstance().config != null);
        return AppConfigManager.getInstance().config;
    }

    private static String lastToast() {
        // The toast uses a custom view, so its text is read from tv_toast_msg.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(AppResources.id.tv_toast_msg)).getText().toString();
    }

    @Test
    public void showsTheAppNameFromItsStringResource() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        TextView appName = activity.findViewById(AppResources.id.tv_app_name);
        assertEquals(activity.getString(AppResources.string.app_name), appName.getText().toString());
        assertEquals("AI遥控器", appName.getText().toString());
    }

    private static SigningInfo signedWith(String certificate) {
        SigningInfo signing = new SigningInfo();
        // Each call builds a fresh SigningInfo holding that single certificate.
        shadowOf(signing).setSignatures(new Signature[]{new Signature(certificate)});
        return signing;
    }

    /**
     * The host's part: the package manager reads the file the update downloads as this package, signed with the
     * installed app's key or with another one.
     */
    private File downloadedApk(boolean signedLikeTheApp) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        SigningInfo appKey = signedWith("308d0ec0119ae8e9421f5023ba6e7298");
        // The installed package gets appKey, while the archive at tmp.apk gets either that same
        // SigningInfo or one with a different certificate; that choice is all the two signing
        // cases change.
        pm.getInternalMutablePackageInfo(app.getPackageName()).signingInfo = appKey;
        // The path is fixed in advance so setPackageArchiveInfo is tied to the file the download
        // will write.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "tmp.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signingInfo = signedLikeTheApp ? appKey : signedWith("30ad42eb79b8c1341202c1fb67a9ca18");
        pm.setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        return apk;
    }

    private static AlertDialog tapUpdate(AboutActivity activity) {
        activity.findViewById(AppResources.id.item_update).performClick();
        // The update click opens the prompt as the newest dialog; a ClassCastException here means
        // some other kind of dialog came up.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Confirms the update prompt and waits until the download has ended (its progress dialog closes). */
    private static void confirm(AlertDialog prompt) throws InterruptedException {
        prompt.findViewById(AppResources.id.update).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog must be a new dialog. If the prompt were still the latest one, the
        // wait below would watch the wrong dialog.
        assertNotSame(prompt, progress);
        await(() -> !progress.isShowing());
    }

    @Test
    public void updateDownloadsTheNewVersionAndStartsTheInstaller() throws Exception {
        AppConfigModel config = fetchAppConfig(app);
        // Install requests are allowed here, so the flow goes on to the installer intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = downloadedApk(true);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本号：1.0.0", ((TextView) activity.findViewById(AppResources.id.tv_version)).getText().toString());

        AlertDialog prompt = tapUpdate(activity);
        assertTrue(prompt.isShowing());
        // The prompt text is the fetched config's newversiondesc, and the cancel button shows
        // because this update is not forced.
        assertEquals(config.newversiondesc, ((TextView) prompt.findViewById(AppResources.id.desc)).getText().toString());
        assertEquals(View.VISIBLE, prompt.findViewById(AppResources.id.cancel).getVisibility());
        confirm(prompt);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is handed over through a content URI under this FileProvider authority, and the
        // intent grants read access to it.
        assertEquals("com.velvabex.ddykq.updatefileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The downloaded bytes must equal the resource FilesApi serves, read from the same class
        // path.
        try (InputStream served = FilesApi.class.getResourceAsStream("data/files_app-release.apk")) {
            assertArrayEquals(StandInServer.readBytes(served), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void anApkNotSignedLikeTheAppIsDeletedInsteadOfInstalled() throws Exception {
        fetchAppConfig(app);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = downloadedApk(false);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        confirm(tapUpdate(activity));
        // With a foreign signature, nothing is launched and the downloaded file is removed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(apk.exists());
    }

    @Test
    public void withoutTheRightToInstallAppsItSendsTheUserToThatSetting() throws Exception {
        fetchAppConfig(app);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        downloadedApk(true);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        confirm(tapUpdate(activity));
        // Without install rights, the latest dialog after the download is a permission request
        // instead of an installer launch.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要安装权限", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running pending main-looper tasks lets anything the click posted happen before the
        // started intent is read.
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The settings page opens for this app's own package URI.
        assertEquals("package:com.velvabex.ddykq", settings.getDataString());
    }

    /**
     * fetchAppConfig returns the very config AppConfigManager holds, so setting updatecancelable
     * on it changes what the activity built next reads.
     */
    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        // The server marks the new version as forced.
        fetchAppConfig(app).updatecancelable = "1";
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        AlertDialog prompt = tapUpdate(activity);
        assertEquals(View.GONE, prompt.findViewById(AppResources.id.cancel).getVisibility());
        // A forced prompt hides cancel and cannot be cancelled with the back key either.
        assertFalse(shadowOf(prompt).isCancelable());
    }

    @Test
    public void withNoNewerVersionItSaysSoAndOffersNothing() throws Exception {
        AppConfigModel config = fetchAppConfig(app);
        // The installed app is already the version the server offers.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Both the int and the long version code are set to the server's newversioncode, so the
        // installed version equals the offered one whichever of the two is read.
        installed.versionCode = Integer.parseInt(config.newversioncode);
        installed.setLongVersionCode(installed.versionCode);
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        activity.findViewById(AppResources.id.item_update).performClick();
        // No dialog is shown at all, only the toast.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("已经是最新版本", lastToast());
    }
}
