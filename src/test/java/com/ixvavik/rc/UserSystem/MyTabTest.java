/*
 * Drives MainActivity's My tab under Robolectric through three account states: a guest, a phone
 * sign-in, then a VIP grant. After each step it reads the name, id and VIP-tag views.
 * AccountSteps.reset in setUp and signOut in tearDown bracket the test so account state does not
 * carry into other tests. The tab picks up a server-side change only after the activity is paused
 * and resumed, so each change is followed by pause().resume().
 */
package com.ixvavik.rc.UserSystem;

import static com.ixvavik.rc.UserSystem.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.manager.SettingsManager;
import com.ixvavik.rc.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.AccountApi;

/** The My tab of MainActivity (its test sits with the account tests it shares steps with). */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    @Before
    public void setUp() {
        AccountSteps.reset();
    }

    @After
    public void tearDown() {
        AccountSteps.signOut();
    }

    /**
     * Returns the resource id the tag's drawable was inflated from, which tells the VIP and
     * non-VIP tag images apart; the drawable must be set, hence the null check before the first
     * call.
     */
    private static int tagOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The tab shows the guest (and its vibration switch works), then the signed-in user with the server's id, not VIP; the VIP tag follows the server's rights. */
    @Test
    public void showsTheGuestThenTheSignedInUserAndTheirRights() {
        int guestId = AccountSteps.guest();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(AppResources.id.nav_my_layout).performClick();
        // Runs the main-looper tasks posted by the tab switch so the My tab's views are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = main.findViewById(AppResources.id.tv_login_method);
        TextView id = main.findViewById(AppResources.id.tv_user_id);
        ImageView vipTag = main.findViewById(AppResources.id.iv_vip_tag);
        // For a guest, the id text appears in the login-method view, not in the id view.
        assertEquals("ID: " + guestId, name.getText().toString());
        boolean vibration = SettingsManager.getInstance(main).isVibrationEnabled();
        main.findViewById(AppResources.id.switch_vibration).performClick();
        assertEquals(!vibration, SettingsManager.getInstance(main).isVibrationEnabled());
        // A second click restores the vibration setting, so the shared preference ends as it
        // started.
        main.findViewById(AppResources.id.switch_vibration).performClick();

        int userId = AccountSteps.phoneLogin("13700005678");
        controller.pause().resume();
        // The signed-in phone number is shown grouped as 3, 4 and 4 digits.
        assertEquals("137 0000 5678", name.getText().toString());
        assertEquals("ID: " + userId, id.getText().toString());
        // The VIP state arrives asynchronously, so await polls until the non-VIP tag is drawn.
        await(() -> vipTag.getDrawable() != null && tagOf(vipTag) == AppResources.mipmap.icon_vip_null_tag);

        // Sets VIP to end 30 days from now in Unix seconds: 30 * 24 * 3600 = 2,592,000 s added to
        // the current time.
        AccountApi.setVipEndTime(userId, System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
        controller.pause().resume();
        await(() -> tagOf(vipTag) == AppResources.mipmap.icon_vip_tag);
    }
}
