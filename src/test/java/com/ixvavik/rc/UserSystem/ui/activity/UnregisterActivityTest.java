/*
 * Exercises SettingsActivity's account rows for a signed-in phone user: the two agreement pages,
 * logout, and account deletion through UnregisterActivity. signedInSettings signs in and opens
 * settings. awaitNewGuest checks the end state both exits share: a new, unbound guest id cached
 * locally and no signed-in user. The tests differ at the server, where logout keeps the account
 * and deletion removes it.
 */
package com.ixvavik.rc.UserSystem.ui.activity;

import static com.ixvavik.rc.UserSystem.AccountSteps.app;
import static com.ixvavik.rc.UserSystem.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.ixvavik.rc.AppResources;
import com.ixvavik.rc.UserSystem.AccountSteps;
import com.ixvavik.rc.UserSystem.manager.UserManager;
import com.ixvavik.rc.ui.activity.SettingsActivity;
import com.ixvavik.rc.ui.activity.WebViewActivity;
import com.ixvavik.rc.utils.LocalCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountApi;

/** Deleting the account, from SettingsActivity (its tests sit with the account tests they share steps with). */
@RunWith(RobolectricTestRunner.class)
public class UnregisterActivityTest {

    /**
     * Set by signedInSettings, which each test calls first.
     */
    private SettingsActivity settings;

    @Before
    public void setUp() {
        AccountSteps.reset();
    }

    @After
    public void tearDown() {
        AccountSteps.signOut();
    }

    private int signedInSettings(String phone) {
        int userId = AccountSteps.phoneLogin(phone);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A visible logout row confirms the settings screen sees the signed-in user.
        assertEquals(View.VISIBLE, settings.findViewById(AppResources.id.ll_logout).getVisibility());
        return userId;
    }

    /** Back to a guest: signed out, and a guest the server has not bound to anyone. */
    private void awaitNewGuest(int oldGuest) {
        // The new guest is created asynchronously, so this polls until a positive guest id is
        // cached.
        await(() -> LocalCacheUtils.getInt("cached_guest_id") > 0);
        int guest = LocalCacheUtils.getInt("cached_guest_id");
        // A different id shows a fresh guest was made rather than the old one kept.
        assertNotEquals(oldGuest, guest);
        // A boundUser result of 0 means the server has bound this guest to no user.
        assertEquals(0, AccountApi.boundUser(guest));
        assertFalse(UserManager.instance(app()).isLoggedIn());
    }

    /** The agreements open in WebViewActivity; logout leaves the account at the server and returns to a guest. */
    @Test
    public void agreementsOpenAndLogoutReturnsToAGuest() {
        int userId = signedInSettings("13700007001");
        int oldGuest = LocalCacheUtils.getInt("cached_guest_id");
        // Each agreement row must launch WebViewActivity with an https URL in "extra_url", and
        // that page must open without finishing at once.
        for (int row : new int[]{AppResources.id.ll_user_agreement, AppResources.id.ll_privacy_policy}) {
            settings.findViewById(row).performClick();
            // getNextStartedActivity takes the launched Intent off the queue, so each pass reads
            // the one its own click started.
            Intent page = shadowOf(settings).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("extra_url").startsWith("https://"));
            assertFalse(Robolectric.buildActivity(WebViewActivity.class, page).setup().get().isFinishing());
        }

        settings.findViewById(AppResources.id.ll_logout).performClick();
        // Logout asks for confirmation first; its positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(settings::isFinishing);
        awaitNewGuest(oldGuest);
        assertTrue(AccountApi.hasUser(userId));
    }

    /** Deleting the account removes it at the server and returns to a guest. */
    @Test
    public void deletingTheAccountRemovesItAndReturnsToAGuest() {
        int userId = signedInSettings("13700007002");
        int oldGuest = LocalCacheUtils.getInt("cached_guest_id");
        settings.findViewById(AppResources.id.m_unregister_ll).performClick();
        // The intent started by the unregister row is handed to Robolectric to create
        // UnregisterActivity.
        UnregisterActivity unregister = Robolectric.buildActivity(UnregisterActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        unregister.findViewById(AppResources.id.confirm).performClick();
        // Deletion needs a second confirmation in a custom dialog, whose button is found by its
        // positive view id.
        ShadowDialog.getLatestDialog().findViewById(AppResources.id.positive).performClick();
        await(unregister::isFinishing);
        // Checked before awaitNewGuest: the account is gone at the server once the screen
        // finishes.
        assertFalse(AccountApi.hasUser(userId));
        awaitNewGuest(oldGuest);
    }
}
