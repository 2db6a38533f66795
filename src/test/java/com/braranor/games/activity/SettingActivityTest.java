/*
 * Robolectric tests of the settings screen: the cache row shows the size of the files under the
 * app cache folder and clears them when clicked, and the About and Privacy policy rows start their
 * screens. withText walks the view tree depth first to find a row by its label, so the tests need
 * no ids for those rows. The cache test writes its file before the activity under test is set up,
 * and the size must already be shown right after setup. After the click it waits for the file to
 * disappear and only then runs the main looper, so the text update queued there has landed before
 * the check.
 */
package com.braranor.games.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.games.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** The view whose text is the given one, searched under root. */
    static View withText(View root, String text) {
        // Only an exact match of the whole text counts, so a label that differs in case or spacing
        // is passed over; null comes back when nothing matches, and a caller's performClick on it
        // then throws NullPointerException.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsAndClearsTheCache() throws Exception {
        // Built but not set up, this activity serves only as a Context for finding the cache
        // folder before the screen under test exists.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).get();
        File cached = new File(activity.getApplicationContext().getCacheDir(), "page/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[5000]);
        }
        // A second activity, set up after the 5000-byte file exists, so the cache line it shows
        // has to count that file.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView cacheSize = activity.findViewById(R.id.tv_cache);
        assertEquals(Formatter.formatFileSize(activity, 5000), cacheSize.getText().toString());
        assertEquals("Settings", activity.titleView.getText().toString());

        ((View) cacheSize.getParent()).performClick();
        // The click above goes to the size text's parent row, not to the text itself. This loop
        // waits up to 100 rounds of 20 ms, about two seconds, for the file to go, then gives 100
        // ms more before the main looper is run.
        for (int i = 0; i < 100 && cached.exists(); i++) Thread.sleep(20);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertEquals(Formatter.formatFileSize(activity, 0), cacheSize.getText().toString());
    }

    @Test
    public void opensAboutAndPrivacy() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        withText(root, "About").performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        withText(root, "Privacy policy").performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy screen learns where it was opened from through the extra "from"; 0 is the
        // default when the extra is absent, so a missing extra fails this check.
        assertEquals(100, privacy.getIntExtra("from", 0));
    }
}
