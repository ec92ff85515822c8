package com.ixvavik.rc.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixvavik.rc.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheAppNameFromItsStringResource() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        TextView appName = activity.findViewById(AppResources.id.tv_app_name);
        assertEquals(activity.getString(AppResources.string.app_name), appName.getText().toString());
        assertEquals("AI遥控器", appName.getText().toString());
    }
}
