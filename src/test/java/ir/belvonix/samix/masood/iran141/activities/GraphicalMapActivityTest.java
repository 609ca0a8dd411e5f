/*
 * Tests the graphical-map screen: its province list syncs from the server, a row opens the
 * province map, and the map image is fetched again on refresh. Each image request is found in the
 * server's log by its text, searching after the log size noted before the action. waitForLog
 * therefore returns the line this action caused, and later requests can be compared with it. A
 * tablet configuration checks the same flow with the map fragment beside the list.
 */
package ir.belvonix.samix.masood.iran141.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.StandInServer;
import ir.belvonix.samix.android.activities.map.graphical.ProvinceGeographicMapActivity;
import ir.belvonix.samix.masood.iran141.activities.fragments.ProvinceGeographicMapFragment;
import roadserver.RoadServer;

import static ir.belvonix.samix.android.AppTestSupport.rows;
import static ir.belvonix.samix.android.AppTestSupport.startApp;
import static ir.belvonix.samix.android.AppTestSupport.syncTwice;
import static ir.belvonix.samix.android.AppTestSupport.waitFor;
import static ir.belvonix.samix.android.AppTestSupport.waitForDialog;
import static ir.belvonix.samix.android.AppTestSupport.waitForLog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GraphicalMapActivityTest {

    @Test
    public void syncFillsTheListAndASecondSyncAddsNothing() throws Exception {
        // The province list is asked for in full each time; its rows are replaced, not added.
        syncTwice(GraphicalMapActivity.class, "province", 10, 10);
    }

    @Test
    public void aRowOpensItsProvinceMapAndRefreshLoadsItAgainOrAfterAFailure() throws Exception {
        RoadServer server = startApp();
        GraphicalMapActivity screen = Robolectric.buildActivity(GraphicalMapActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // The list is filled by a sync, so the test polls until all ten rows are there.
        waitFor(() -> rows(list) == 10);
        // In the phone layout the row starts a separate activity rather than showing a fragment.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProvinceGeographicMapActivity.class.getName(), opened.getComponent().getClassName());

        // Log size before the map opens, so only its own requests are matched.
        int logged = server.log.size();
        ProvinceGeographicMapActivity map = Robolectric.buildActivity(ProvinceGeographicMapActivity.class, opened).setup().get();
        // The matched log line names the image file; each refresh must ask for the same one.
        String file = waitForLog(server, logged, "file province-");
        ImageView image = (ImageView) map.findViewById(R.id.map);
        // The image counts as loaded once it has a drawable and is visible.
        waitFor(() -> image.getDrawable() != null && image.getVisibility() == View.VISIBLE);
        logged = server.log.size();
        shadowOf(map).clickMenuItem(R.id.action_refresh);
        assertEquals(file, waitForLog(server, logged, "file province-"));

        // Without the server the map says so, and refresh asks for it again once it is back.
        StandInServer.stop();
        // Declared outside the try so the screen can still be reached after finally has restarted
        // the server.
        ProvinceGeographicMapActivity failed;
        try {
            failed = Robolectric.buildActivity(ProvinceGeographicMapActivity.class, opened).setup().get();
            waitForDialog(failed, R.string.something_went_wrong_message);
        } finally {
            // Restarting in finally keeps a server up for later tests even if the dialog wait
            // throws; the new instance replaces the old reference.
            server = StandInServer.start();
        }
        // Counted on the restarted server, since its log is the one the next request reaches.
        logged = server.log.size();
        shadowOf(failed).clickMenuItem(R.id.action_refresh);
        assertEquals(file, waitForLog(server, logged, "file province-"));
    }

    /**
     * The sw600dp-land qualifiers select the tablet layout, where the list and the detail pane
     * share one screen.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void onATabletTheProvinceMapOpensBesideTheListAndRefreshLoadsItAgain() throws Exception {
        RoadServer server = startApp();
        GraphicalMapActivity screen = Robolectric.buildActivity(GraphicalMapActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        waitFor(() -> rows(list) == 10);
        int logged = server.log.size();
        // Snapshot taken before the click, because on a tablet the click itself triggers the image
        // request.
        list.performItemClick(null, 0, 0);
        String file = waitForLog(server, logged, "file province-");
        // The list_detail pane now holds the province map fragment instead of a new activity being
        // started.
        assertEquals(ProvinceGeographicMapFragment.class,
                screen.getSupportFragmentManager().findFragmentById(R.id.list_detail).getClass());
        ImageView image = (ImageView) screen.findViewById(R.id.map);
        waitFor(() -> image.getDrawable() != null && image.getVisibility() == View.VISIBLE);
        logged = server.log.size();
        shadowOf(screen).clickMenuItem(R.id.action_refresh);
        assertEquals(file, waitForLog(server, logged, "file province-"));
    }
}
