package ir.belvonix.samix.android.activities;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ir.belvonix.samix.masood.iran141.activities.GetStartedActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartReachesGetStarted() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // The splash measures the screen and copies the database on background threads, asks for
        // the location permission, then waits a few seconds before it opens the next screen.
        for (int i = 0; i < 500 && (next == null || next.getComponent() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(GetStartedActivity.class.getName(), next.getComponent().getClassName());
    }
}
