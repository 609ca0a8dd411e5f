package ir.belvonix.samix.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ir.belvonix.samix.android.constants.SharedPrefrencesConstants;
import ir.belvonix.samix.masood.iran141.activities.GetStartedActivity;
import roadserver.RoadServer;

import static ir.belvonix.samix.android.AppTestSupport.runService;
import static ir.belvonix.samix.android.AppTestSupport.startApp;
import static ir.belvonix.samix.android.AppTestSupport.waitFor;
import static ir.belvonix.samix.android.AppTestSupport.waitForLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartRegistersForNotificationsAndReachesGetStarted() throws Exception {
        RoadServer server = startApp();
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

        // No notification key is saved yet, so the splash started the registration.
        runService(shadowOf(splash).getNextStartedService());
        String registered = waitForLog(server, 0, "notification key of device ");
        waitFor(() -> registered.endsWith(": " + splash.getSharedPreferences("iran141", Context.MODE_PRIVATE)
                .getString(SharedPrefrencesConstants.GCM_TOKEN, null)));
    }
}
