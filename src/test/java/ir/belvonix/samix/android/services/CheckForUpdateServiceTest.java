/*
 * Checks that a forced-update flag in shared preferences makes the next screen start a service,
 * and that running that service clears the flag and announces a newer version once. Each round
 * sets the flag, builds ContactUsActivity so it starts the service, then hands the started service
 * to runService. The preferences file is the state that the test, the screen and the service
 * share.
 */
package ir.belvonix.samix.android.services;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.belvonix.samix.android.activities.ContactUsActivity;
import ir.belvonix.samix.android.constants.SharedPrefrencesConstants;

import static ir.belvonix.samix.android.AppTestSupport.runService;
import static ir.belvonix.samix.android.AppTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckForUpdateServiceTest {

    @Test
    public void aForcedUpdateIsCheckedByTheNextScreenAndANewVersionNotifiedOnce() throws Exception {
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences(SharedPrefrencesConstants.NAME, Context.MODE_PRIVATE);
        // Two rounds, with the flag set afresh each time, so the second round shows that a version
        // already announced brings no second notification.
        for (int start = 0; start < 2; start++) {
            preferences.edit().putBoolean(SharedPrefrencesConstants.FORCE_TO_UPDATE, true).commit();
            Robolectric.buildActivity(ContactUsActivity.class).setup();
            runService(shadowOf(app).getNextStartedService());
            // The server still supports this version, so the next screens check no more.
            assertFalse(preferences.getBoolean(SharedPrefrencesConstants.FORCE_TO_UPDATE, true));
        }
        // NOTIFIED_VERSION must hold 2 after both rounds; the -1 default would show that nothing
        // was stored.
        assertEquals(2, preferences.getInt(SharedPrefrencesConstants.NOTIFIED_VERSION, -1));
        // A count of one across both rounds means the second run left the notification manager
        // alone.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
