/*
 * Drives MapActivity under Robolectric against the server through layer filtering, point and
 * camera taps, sharing, recreation, location updates across pause and resume, route search,
 * first-run dialogs, the menu drawer, back handling and the tablet image strip. openMap and
 * mapController grant permissions, build the screen and wait until the first layer's points are
 * logged and the loading view is gone. Taps project a latitude and longitude onto the map
 * fragment's view using the GoogleMap camera position, then send a touch there. tapOpensCamera and
 * tapOpensDetail report whether the expected panel or dialog appeared, which lets waitFor retry
 * them.
 */
package ir.belvonix.samix.masood.iran141.activities;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.ContactUsActivity;
import ir.belvonix.samix.android.activities.SplashActivity;
import ir.belvonix.samix.android.activities.camera.CameraImagesActivity;
import ir.belvonix.samix.android.activities.news.PodCastListActivity;
import ir.belvonix.samix.android.constants.SharedPrefrencesConstants;
import ir.belvonix.samix.android.dialogs.MessageDialog;
import roadserver.RoadServer;

import static ir.belvonix.samix.android.AppTestSupport.nextScreen;
import static ir.belvonix.samix.android.AppTestSupport.startApp;
import static ir.belvonix.samix.android.AppTestSupport.waitFor;
import static ir.belvonix.samix.android.AppTestSupport.waitForDialog;
import static ir.belvonix.samix.android.AppTestSupport.waitForLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void theCamerasShowFirstAndTheLayerListSwitchesToAnotherOrNone() throws Exception {
        RoadServer server = startApp();
        MapActivity map = openMap(server);
        TextView filter = (TextView) map.findViewById(R.id.button_filter);
        // The map opens on the camera layer, as the filter button's text shows.
        assertEquals("دوربین‌ها", filter.getText().toString());
        // The tap is retried inside waitFor, since the pin may not be on the map at the first try.
        waitFor(() -> tapOpensCamera(map, 35.5, 51.2977, "دوربین کیلومتر ۲۵"));

        filter.performClick();
        DrawerLayout drawers = (DrawerLayout) map.findViewById(R.id.drawer_layout);
        // drawn is evaluated first so each poll draws a frame, which is what lets the drawer
        // finish opening.
        waitFor(() -> drawn(map) && drawers.isDrawerOpen(GravityCompat.END));
        ListView layers = (ListView) map.findViewById(R.id.lv_layers);
        int logged = server.log.size();
        // Row 1 of the layer list selects the type 2 layer, whose fetch the server logs.
        layers.getAdapter().getView(1, null, layers).performClick();
        assertEquals("تردد شمارها", filter.getText().toString());
        waitForLog(server, logged, "points of type 2 changed after");
        waitFor(() -> tapOpensDetail(map, 35.45, 51.2734));

        ((DialogFragment) map.getSupportFragmentManager().findFragmentByTag("SelectedPointDetail")).dismiss();
        // Clicking the selected layer again clears it: the button falls back to its default text
        // and the point no longer opens a detail.
        layers.getAdapter().getView(1, null, layers).performClick();
        assertEquals(map.getString(R.string.activity_base_map_filter), filter.getText().toString());
        // No waitFor here: with no layer shown, a single tap must open nothing.
        assertFalse(tapOpensDetail(map, 35.45, 51.2734));
    }

    @Test
    public void aCameraShowsItsImagesFullscreenAndSharedAndAPointItsDetailShared() throws Exception {
        MapActivity map = openMap(startApp());
        waitFor(() -> tapOpensCamera(map, 35.5, 51.2977, "دوربین کیلومتر ۲۵"));
        // The pager shows the camera's images from the server.
        waitFor(() -> map.findViewById(R.id.camera_view) != null);
        // selectedDrawables is a static list on MapActivity; the test waits until it holds at
        // least one image.
        waitFor(() -> !MapActivity.selectedDrawables.isEmpty());
        map.findViewById(R.id.camera_view).performClick();
        // A click on the pager opens CameraImagesActivity.
        assertEquals(CameraImagesActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        map.findViewById(R.id.fab_share_camera).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, so the
        // actual share is read from there.
        Intent images = shadowOf(map).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, images.getAction());
        // The shared text begins with the camera's title and a newline.
        assertTrue(images.getStringExtra(Intent.EXTRA_TEXT).startsWith("دوربین کیلومتر ۲۵\n"));

        // Switches the layer by its type directly instead of through the list.
        map.onFilterSelected(12);
        waitFor(() -> tapOpensDetail(map, 35.52, 51.3074));
        Fragment detail = map.getSupportFragmentManager().findFragmentByTag("SelectedPointDetail");
        // The detail's message is filled later, so share is clicked only once there is text.
        waitFor(() -> ((TextView) detail.getView().findViewById(R.id.message)).getText().length() > 0);
        detail.getView().findViewById(R.id.fab_share).performClick();
        Intent screenshot = shadowOf(map).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The point's share sends a PNG image.
        assertEquals("image/png", screenshot.getType());
    }

    @Test
    public void aRecreatedMapsCameraImageStillOpensFullscreen() throws Exception {
        ActivityController<MapActivity> controller = mapController(startApp());
        MapActivity map = controller.get();
        waitFor(() -> tapOpensCamera(map, 35.5, 51.2977, "دوربین کیلومتر ۲۵"));
        waitFor(() -> map.findViewById(R.id.camera_view) != null);
        // recreate destroys the activity and builds a new one from its saved state; the camera
        // view must exist again for the click below.
        MapActivity recreated = controller.recreate().get();
        recreated.findViewById(R.id.camera_view).performClick();
        assertEquals(CameraImagesActivity.class.getName(), shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMapLeftWhileItsLocationClientConnectsAsksForLocationsOnlyOnceBack() throws Exception {
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        // The location permission lets the map start its location client.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Built without visible(), so the pause comes right after resume, before the main looper
        // has run queued work.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).create().start()
                .postCreate(null).resume();
        controller.pause();
        // Idling the main looper lets the location client finish connecting while the map is
        // paused.
        shadowOf(Looper.getMainLooper()).idle();
        // No listener may be registered while the map is paused.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After resume exactly one listener is registered, not one per connect and one per resume.
        assertEquals(1, locations.getLocationUpdateListeners().size());
    }

    @Test
    public void aRouteFromMyLocationOrACityIsDrawnWithItsEstimateAndItsCameras() throws Exception {
        RoadServer server = startApp();
        // A later start: the splash syncs the cities.
        nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        MapActivity map = openMap(server);
        map.findViewById(R.id.btn_route_search).performClick();
        map.findViewById(R.id.btn_find_path).performClick();
        // Asking for a path with no ends chosen shows the error_path_ends dialog.
        waitForDialog(map, R.string.error_path_ends);

        map.findViewById(R.id.search_source).performClick();
        // The source is set to the device's location with the city list's own button.
        cityList(map).findViewById(R.id.cfct_source_my_location).performClick();
        // The city list closes itself after a pick.
        waitFor(() -> map.getSupportFragmentManager().findFragmentByTag("cityList") == null);
        map.findViewById(R.id.search_destination).performClick();
        pickCity(map, "قم");
        map.findViewById(R.id.btn_find_path).performClick();
        TextView title = (TextView) map.findViewById(R.id.tv_slideup_title);
        // The slide-up title names the route once it is drawn; contentEquals compares the
        // CharSequence that getText returns.
        waitFor(() -> "مسیر موقعیت من به قم".contentEquals(title.getText()));

        map.findViewById(R.id.rl_corridor_container).setVisibility(View.VISIBLE);
        map.findViewById(R.id.search_source).performClick();
        pickCity(map, "تهران");
        map.findViewById(R.id.btn_find_path).performClick();
        waitFor(() -> "مسیر تهران به قم".contentEquals(title.getText()));
        // Distance and duration are checked as the whole strings the screen builds: 126, and 1 and
        // 35, each with its unit words.
        assertEquals("126 کیلومتر", ((TextView) map.findViewById(R.id.tv_estimation_distance)).getText().toString());
        assertEquals("1 ساعت و 35 دقیقه", ((TextView) map.findViewById(R.id.tv_estimation_duration)).getText().toString());
        // The camera centres between the two latitudes: (35.6892 + 34.6401) / 2 = 35.16465, within
        // 0.001.
        assertEquals((35.6892 + 34.6401) / 2, googleMap(map).getCameraPosition().target.latitude, 0.001);

        // The panel's own button turns as the panel opens and closes.
        View slide = map.findViewById(R.id.fab_slide);
        slide.performClick();
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) map.findViewById(R.id.sliding_layout2);
        // drawn runs first in each poll, so the panel's slide advances frame by frame until the
        // panel is expanded.
        waitFor(() -> drawn(map) && panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        slide.performClick();
        // A second click collapses the panel, and the button's rotation must end at 180 degrees.
        waitFor(() -> drawn(map) && slide.getRotation() == 180f);

        map.findViewById(R.id.fab_path_share).performClick();
        Intent share = shadowOf(map).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The route share sends the route title as its text.
        assertEquals("مسیر تهران به قم", share.getStringExtra(Intent.EXTRA_TEXT));
        // Camera 3 stands 250 m off this straight route, camera 1 on it.
        assertFalse(tapOpensCamera(map, 34.88, 50.9966, "دوربین دریاچه حوض سلطان"));
        // The camera on the route still opens when tapped.
        waitFor(() -> tapOpensCamera(map, 35.5, 51.2977, "دوربین کیلومتر ۲۵"));
    }

    @Test
    public void theFirstMapAsksOnceForNotificationsAndOffersTheNewVersion() throws Exception {
        RoadServer server = startApp();
        MapActivity map = openMap(server);
        // The first map asks about notifications; its positive button must turn
        // NOTIFICATION_ACTIVE on in preferences.
        waitForDialog(map, R.string.notification_message).getView().findViewById(R.id.message_dialog_positive_button).performClick();
        assertTrue(map.getSharedPreferences(SharedPrefrencesConstants.NAME, Context.MODE_PRIVATE)
                .getBoolean(SharedPrefrencesConstants.NOTIFICATION_ACTIVE, false));
        waitForDialog(map, R.string.new_version_message).getView().findViewById(R.id.message_dialog_positive_button).performClick();
        // The positive button of the new-version dialog opens the store page for this package
        // through a market: URI.
        assertEquals("market://details?id=" + map.getPackageName(), shadowOf(map).getNextStartedActivity().getDataString());

        MapActivity later = openMap(server);
        // A later map offers the new version once more.
        waitForDialog(later, R.string.new_version_message);
        // No MessageDialog on the later map carries the notification text, so that question is
        // asked only on the first map.
        for (Fragment fragment : later.getSupportFragmentManager().getFragments())
            assertFalse(fragment instanceof MessageDialog && later.getString(R.string.notification_message).contentEquals(
                    ((TextView) fragment.getView().findViewById(R.id.message_dialog_description)).getText()));
    }

    @Test
    public void theMenuDrawerOpensEachScreen() throws Exception {
        MapActivity map = openMap(startApp());
        shadowOf(map).clickMenuItem(android.R.id.home);
        // The home menu item opens the start drawer, and drawn frames let it finish opening.
        waitFor(() -> drawn(map) && ((DrawerLayout) map.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        Object[][] screens = {{R.id.btn_news, NewsActivity.class}, {R.id.btn_podcasts, PodCastListActivity.class},
                {R.id.btn_emrg_numbers, EmrgNumbersListActivity.class},
                {R.id.btn_rescue_companies, RescueVehicleCompaniesListActivity.class},
                {R.id.btn_plate_check, PlateCheckActivity.class}, {R.id.btn_graphical_map, GraphicalMapActivity.class},
                {R.id.btn_report, ReportActivity.class}, {R.id.btn_contact_us, ContactUsActivity.class},
                {R.id.btn_signup, SignupActivity.class}};
        // getNextStartedActivity removes the intent it returns, so each pass sees the intent its
        // own click started.
        for (Object[] screen : screens) {
            map.findViewById((Integer) screen[0]).performClick();
            assertEquals(((Class<?>) screen[1]).getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backClosesThePanelsThenTheDrawersThenTheMap() throws Exception {
        MapActivity map = openMap(startApp());
        map.findViewById(R.id.btn_route_search).performClick();
        // The first back closes the route-search container.
        map.onBackPressed();
        assertEquals(View.GONE, map.findViewById(R.id.rl_corridor_container).getVisibility());
        DrawerLayout drawers = (DrawerLayout) map.findViewById(R.id.drawer_layout);
        drawers.openDrawer(GravityCompat.END);
        waitFor(() -> drawn(map) && drawers.isDrawerOpen(GravityCompat.END));
        // The second back closes the open end drawer without finishing the map.
        map.onBackPressed();
        waitFor(() -> drawn(map) && !drawers.isDrawerOpen(GravityCompat.END));
        assertFalse(map.isFinishing());
        map.onBackPressed();
        // Only the third back, with nothing left open, finishes the activity.
        assertTrue(map.isFinishing());
    }

    /**
     * The tablet qualifiers give the layout with items_list_container, the strip that holds the
     * camera's images.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void onATabletACamerasImagesFillTheStrip() throws Exception {
        MapActivity map = openMap(startApp());
        LinearLayout strip = (LinearLayout) map.findViewById(R.id.items_list_container);
        // Done once the camera's title shows and the strip has three child views.
        waitFor(() -> tapOpensCamera(map, 35.5, 51.2977, "دوربین کیلومتر ۲۵") && strip.getChildCount() == 3);
    }

    /** The map once its first layer has come from the server, with the location allowed. */
    private static MapActivity openMap(RoadServer server) throws Exception {
        return mapController(server).get();
    }

    private static ActivityController<MapActivity> mapController(RoadServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the build, so the map does not stop to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Log size before the build, so the wait below matches this map's own request for type 1
        // points.
        int logged = server.log.size();
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
        waitForLog(server, logged, "points of type 1 changed after");
        // Callers get the controller only after both waits pass, so their taps find the first
        // layer in place.
        waitFor(() -> controller.get().findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return controller;
    }

    /** Draws the screen, which moves the drawers' slide on, as each frame does on a device. */
    private static boolean drawn(MapActivity map) {
        View screen = map.getWindow().getDecorView();
        // Draws into a bitmap the size of the decor view; the pixels themselves are not used.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // Returns true so it can lead an && in a waitFor condition.
        return true;
    }

    private static GoogleMap googleMap(MapActivity map) {
        GoogleMap[] google = {null};
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> google[0] = ready);
        return google[0];
    }

    /** Taps the middle of the pin (48 px high) that stands at the place, on the map's own projection. */
    private static void tap(MapActivity map, double latitude, double longitude) {
        View view = map.getFragmentManager().findFragmentById(R.id.map).getView();
        CameraPosition camera = googleMap(map).getCameraPosition();
        // World width is 256 dp at zoom 0 and doubles with each zoom step; dividing by 360 degrees
        // gives pixels per degree. At density 1 and zoom 10: 256 × 1024 / 360 ≈ 728.2 px per
        // degree.
        double pixelsPerDegree = 256 * map.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom) / 360;
        float x = (float) (view.getWidth() / 2.0 + (longitude - camera.target.longitude) * pixelsPerDegree);
        // Screen y grows downward, so a higher latitude is subtracted from the centre.
        float y = (float) (view.getHeight() / 2.0 - (latitude - camera.target.latitude) * pixelsPerDegree);
        // y - 24 moves up by half the 48 px pin, since the pin stands above its point; the map
        // receives a lone ACTION_UP at that spot.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y - 24, 0));
    }

    private static boolean tapOpensCamera(MapActivity map, double latitude, double longitude, String title) {
        tap(map, latitude, longitude);
        // True when the camera panel's title matches, so waitFor can repeat the tap until the pin
        // is there.
        return title.contentEquals(((TextView) map.findViewById(R.id.camera_title)).getText());
    }

    private static boolean tapOpensDetail(MapActivity map, double latitude, double longitude) {
        tap(map, latitude, longitude);
        // Runs pending fragment transactions so a detail shown by the tap is found at once.
        map.getSupportFragmentManager().executePendingTransactions();
        return map.getSupportFragmentManager().findFragmentByTag("SelectedPointDetail") != null;
    }

    private static View cityList(MapActivity map) throws Exception {
        // Waits for both the fragment and its view, since the view exists only some time after the
        // fragment is added.
        waitFor(() -> map.getSupportFragmentManager().findFragmentByTag("cityList") != null
                && map.getSupportFragmentManager().findFragmentByTag("cityList").getView() != null);
        return map.getSupportFragmentManager().findFragmentByTag("cityList").getView();
    }

    /** Searches the open city list for the name and picks the first city found. */
    private static void pickCity(MapActivity map, String name) throws Exception {
        View dialog = cityList(map);
        ((TextView) dialog.findViewById(R.id.search_city_input)).setText(name);
        ListView cities = (ListView) dialog.findViewById(android.R.id.list);
        // getView builds the row's view, and clicking it picks that city as a tap on the row
        // would.
        cities.getAdapter().getView(0, null, cities).performClick();
        // The pick is done once the city list has closed.
        waitFor(() -> map.getSupportFragmentManager().findFragmentByTag("cityList") == null);
    }
}
