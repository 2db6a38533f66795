/*
 * Checks the about screen's version label, then follows its privacy-policy entry. The started
 * intent is taken from the activity's shadow, checked for its target and its extra, and then
 * replayed to build the privacy screen. Views are found by text through the helper in
 * SettingActivityTest.
 */
package com.braranor.games.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.braranor.games.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndOpensPrivacy() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v 1.2.1", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        SettingActivityTest.withText(activity.getWindow().getDecorView(), "Privacy policy").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check against 101.
        assertEquals(101, intent.getIntExtra("from", 0));

        // Building from the captured intent gives the privacy screen the same from extra that the
        // about screen set.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        assertEquals("Privacy policy", privacy.titleView.getText().toString());
        assertNotNull(SettingActivityTest.withText(privacy.getWindow().getDecorView(),
                privacy.getString(R.string.str_privacy_text)));
    }
}
