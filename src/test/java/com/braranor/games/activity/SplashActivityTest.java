/*
 * Pins the splash delay to the millisecond on both sides under Robolectric's paused main looper:
 * at 1499 ms after creation nothing has started, and at 1500 ms MainActivity has been started and
 * the splash is finishing.
 */
package com.braranor.games.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensTheMainScreenAfterOneAndAHalfSeconds() {
        // Read before setup because setup itself moves the clock forward; the idle below then
        // covers only what is left. For example, created at 100 and now at 116 gives an idle of
        // 1483 ms, which ends at 1599, exactly 1499 ms after creation.
        long created = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Showing the window takes a few frames of the clock, so the wait is measured from creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1499 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
