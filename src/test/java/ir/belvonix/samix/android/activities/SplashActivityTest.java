package ir.belvonix.samix.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.StandInServer;
import ir.belvonix.samix.android.constants.SharedPrefrencesConstants;
import ir.belvonix.samix.dao.android.AndroidCityDao;
import ir.belvonix.samix.masood.iran141.activities.GetStartedActivity;
import ir.belvonix.samix.masood.iran141.activities.MapActivity;
import roadserver.RoadServer;

import static ir.belvonix.samix.android.AppTestSupport.nextScreen;
import static ir.belvonix.samix.android.AppTestSupport.runService;
import static ir.belvonix.samix.android.AppTestSupport.startApp;
import static ir.belvonix.samix.android.AppTestSupport.waitFor;
import static ir.belvonix.samix.android.AppTestSupport.waitForLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartRegistersForNotificationsAndReachesGetStarted() throws Exception {
        // Only the server starts here, not startApp, so the splash copies the database itself, as
        // on a fresh install.
        RoadServer server = StandInServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // nextScreen runs looper time until an activity with a component is started.
        Intent next = nextScreen(splash);
        assertEquals(GetStartedActivity.class.getName(), next.getComponent().getClassName());
        // The cities came into the database it copied, before the next screen.
        assertEquals(8, new AndroidCityDao(splash).list().size());

        // No notification key is saved yet, so the splash started the registration.
        runService(shadowOf(splash).getNextStartedService());
        // The log is searched from its start, and the line ends with the key the server received.
        String registered = waitForLog(server, 0, "notification key of device ");
        // The key is polled rather than asserted, so the check holds whether the app saves it
        // before or after the server logs it.
        waitFor(() -> registered.endsWith(": " + splash.getSharedPreferences("iran141", Context.MODE_PRIVATE)
                .getString(SharedPrefrencesConstants.GCM_TOKEN, null)));
    }

    @Test
    public void aLaterStartSyncsTheCitiesAndOpensTheMap() throws Exception {
        RoadServer server = startApp();
        // The slides have been shown once; turned, the screen still shows them.
        GetStartedActivity slides = Robolectric.buildActivity(GetStartedActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pager = (ViewGroup) slides.findViewById(R.id.vp_started_pager);
        // The first page's image must still have a drawable after the rebuild.
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(android.support.design.R.id.image)).getDrawable());
        int logged = server.log.size();
        // A new splash, started after the slides have run, has to choose the map.
        Intent next = nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        // The log line ends with the count the server logged for this city sync.
        assertTrue(waitForLog(server, logged, "city changed after ").endsWith(": 9"));
        assertEquals(8, new AndroidCityDao(RuntimeEnvironment.getApplication()).list().size());
    }
}
