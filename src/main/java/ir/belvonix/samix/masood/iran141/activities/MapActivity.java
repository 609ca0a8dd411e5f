/*
 * Main map screen built on the BaseMapActivity hooks. customizeLayout wires the map, the layer
 * list and the two city search views, asks once about notifications and checks for a new version.
 * fetchNeededData loads the selected layer's points from the local database. syncWitServer fetches
 * changes from the server, stores its update time per layer and language, and reloads only if that
 * layer is still shown. The route search draws the returned path and then puts the cameras along
 * it on the map. Message dialogs report back through onUserDecide with the codes held in the
 * fields.
 */
package ir.belvonix.samix.masood.iran141.activities;

import ir.belvonix.samix.android.constants.Server;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.ixrinex.android.connection.helper.VolleyErrorHelper;
import co.ixrinex.android.connection.objects.GsonRequest;
import co.ixrinex.android.functions.LayoutRelated;
import co.ixrinex.android.util.DialogUtils;
import co.ixrinex.android.util.date.Functions;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.ContactUsActivity;
import ir.belvonix.samix.android.activities.corridor.CityListDialogFragment;
import ir.belvonix.samix.android.activities.news.PodCastListActivity;
import ir.belvonix.samix.android.constants.SharedPrefrencesConstants;
import ir.belvonix.samix.android.dialogs.MessageDialog;
import ir.belvonix.samix.backgroundtasks.FetchCityListTask;
import ir.belvonix.samix.backgroundtasks.FetchPointsListTask;
import ir.belvonix.samix.backgroundtasks.FetchRouteCameraTask;
import ir.belvonix.samix.backgroundtasks.InsertPointsTask;
import ir.belvonix.samix.callbacks.AbstractCameraCallbacks;
import ir.belvonix.samix.callbacks.AbstractCityCallbacks;
import ir.belvonix.samix.callbacks.CameraCallbacks;
import ir.belvonix.samix.callbacks.SyncCallbacks;
import ir.belvonix.samix.masood.iran141.activities.base.BaseMapActivity;
import ir.belvonix.samix.masood.iran141.adapters.LayerAdapter;
import ir.belvonix.samix.masood.iran141.view.SearchCityView;
import ir.belvonix.samix.models.CityModel;
import ir.belvonix.samix.models.PointModel;
import ir.belvonix.samix.models.response.CorridorResponseModel;
import ir.belvonix.samix.models.response.PointsSyncResponse;
import ir.belvonix.samix.models.response.TripModel;
import ir.belvonix.samix.models.response.WayModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the points of one map layer, the route search between two cities and the
 * drawers that lead to the other screens.
 */
public class MapActivity extends BaseMapActivity implements DialogUtils.Callbacks, MessageDialog.Callbacks,
        CityListDialogFragment.Callbacks {

    /** City list codes, as the splash keeps them, and the code of "my location" as source. */
    private final int selectSource = 10;
    /**
     * onItemSelected treats any code other than this one as a source choice.
     */
    private final int selectDestination = 20;
    /**
     * When the source is picked with this code, findPath sends coordinates instead of a city id.
     */
    private final int sourceMyLocation = 5;
    /** Message dialog codes; checkForNewVersion shows its dialog with 0. */
    private final int updateDialog = 0;
    /**
     * Codes matched in onUserDecide to tell the notification and internet dialogs apart.
     */
    private final int notificationDialog = 1;
    private final int internetDialog = 2;
    /**
     * Every request of this screen carries this tag, so onDestroy can cancel them together.
     */
    private final String CONNECTION_TAG = "mapSync";

    /** The layer shown, a point type of LayerAdapter; -1 for none. */
    private int selectedLayer = PointModel.Types.CAMERA;
    /**
     * Background tasks kept so that a new load, or onDestroy, can cancel them.
     */
    private FetchPointsListTask fetchPointsTask;
    private InsertPointsTask insertPointsTask;
    private FetchCityListTask fetchCityListTask;
    private FetchRouteCameraTask fetchRouteCameraTask;
    private DrawerLayout drawerLayout;
    private LayerAdapter layerAdapter;
    private SearchCityView sourceView, destinationView;
    /**
     * Both ends must be set before findPath sends a request.
     */
    private CityModel source, destination;
    /**
     * Set by onItemSelected; it decides which path URL findPath builds.
     */
    private boolean sourceIsMyLocation;

    public static Intent getIntent(Context context) {
        return new Intent(context, MapActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_map;
    }

    @Override
    protected int getPageTitle() {
        return R.string.app_name;
    }

    @Override
    protected void customizeLayout() {
        // The base layout is set up first, so the views found below already exist.
        super.customizeLayout();
        // Points loaded before the map was ready are drawn once it is.
        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // Draws whatever is in generalPoints at that moment.
                addCameras();
            }
        });
        // The home button opens the START drawer; see onOptionsItemSelected.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Receives the current layer so it can mark it, and this activity as its callbacks.
        layerAdapter = new LayerAdapter(this, selectedLayer, this);
        ((ListView) findViewById(R.id.lv_layers)).setAdapter(layerAdapter);
        // Must follow the adapter, because showLayerName searches its entries.
        showLayerName();
        sourceView = (SearchCityView) findViewById(R.id.search_source);
        destinationView = (SearchCityView) findViewById(R.id.search_destination);

        // The question is triggered only by the missing key, and false is written before the
        // dialog shows.
        if (!mSharedPreferences.contains(SharedPrefrencesConstants.NOTIFICATION_ACTIVE)) {
            // Asked once: a dialog left with its other button keeps them off.
            onActiveNotificationDecided(false);
            // The answer comes back through onUserDecide with notificationDialog and overwrites
            // the stored value.
            DialogUtils.getInstance().showMessageDialog(this, R.string.notification_title,
                    R.string.notification_message, R.string.ok_button_2, R.string.cancel_button, notificationDialog);
        }
        checkForNewVersion();
    }

    @Override
    protected void fetchNeededData() {
        // Cancels any point load still running before a new one starts.
        if (fetchPointsTask != null)
            fetchPointsTask.cancelTask();
        // -1 means no layer: the points and the map are cleared and nothing is loaded.
        if (selectedLayer == -1) {
            generalPoints.clear();
            clearMap();
            return;
        }
        fetchPointsTask = new FetchPointsListTask(this, pointsCallbacks, selectedLayer);
        fetchPointsTask.execute((Void[]) null);
    }

    private CameraCallbacks pointsCallbacks = new AbstractCameraCallbacks() {
        @Override
        public void onListReady(ArrayList<PointModel> list) {
            // The loaded list replaces, not extends, the shown points, and the map is redrawn from
            // it.
            generalPoints.clear();
            generalPoints.addAll(list);
            clearMap();
            addCameras();
        }
    };

    @Override
    protected void syncWitServer() {
        // No layer selected means nothing to sync.
        if (selectedLayer == -1)
            return;
        // Captured now because selectedLayer can change before the response arrives.
        final int type = selectedLayer;
        // The key joins layer and language: layer 3 in "fa" gives POINTS + "3fa", so each pair
        // keeps its own last update time.
        final String updateKey = SharedPrefrencesConstants.Update.POINTS + type + MyApplication.getLanguage();
        setLoadingMessage(R.string.activity_base_map_loading);
        // Asks only for changes since the stored time, or since Server.RELEASE_TIME on the first
        // sync of that key.
        GsonRequest<PointsSyncResponse> request = new GsonRequest<>(Request.Method.GET,
                String.format(Server.URLs.POINTS_LIST,
                        Functions.getProperDateFormat(mSharedPreferences.getLong(updateKey, Server.RELEASE_TIME)),
                        MyApplication.getLanguage(), type, MyApplication.getInstance().getToken()),
                null, PointsSyncResponse.class, new Response.Listener<PointsSyncResponse>() {
            @Override
            public void onResponse(final PointsSyncResponse response) {
                insertPointsTask = new InsertPointsTask(MapActivity.this, new SyncCallbacks() {
                    @Override
                    public void onItemsInserted() {
                        // The server's time is stored inside the insert callback, so it advances
                        // only once the insert task reports completion.
                        mEditor.putLong(updateKey, response.updateTime.getTime());
                        mEditor.commit();
                        setLoadingDone();
                        // Reloads only if the user is still on the synced layer; the new points
                        // sit in the database for later either way.
                        if (type == selectedLayer)
                            fetchNeededData();
                    }
                }, response.list, type);
                insertPointsTask.execute((Void[]) null);
            }
        }, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, CONNECTION_TAG);
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Shared by the points sync and the path search; the loading state ends first in every
            // case.
            setLoadingDone();
            int messageResource = R.string.something_went_wrong_message;
            // No internet gets its own dialog offering Wi-Fi settings and returns. A timeout only
            // changes the message, and any other code keeps the generic one.
            switch (VolleyErrorHelper.getErrorCode(error)) {
                case Server.ErrorCodes.NO_INTERNET:
                    DialogUtils.getInstance().showMessageDialog(MapActivity.this, R.string.no_internet_title,
                            R.string.no_internet_message, R.string.enable_button, R.string.cancel_button, internetDialog);
                    return;
                case Server.ErrorCodes.TIME_OUT:
                    messageResource = R.string.connection_error_message;
                    break;
            }
            // A positive button of -1 leaves only the back button.
            DialogUtils.getInstance().showMessageDialog(MapActivity.this, R.string.error_title, messageResource,
                    -1, R.string.back_button, 0);
        }
    };

    private void showLayerName() {
        // Starts from the generic filter label and replaces it only when an adapter entry's id
        // equals selectedLayer.
        TextView buttonFilter = (TextView) findViewById(R.id.button_filter);
        buttonFilter.setText(R.string.activity_base_map_filter);
        for (int i = 0; i < layerAdapter.getCount(); i++) {
            if (layerAdapter.getProperId(i) == selectedLayer)
                buttonFilter.setText((String) layerAdapter.getItem(i));
        }
    }

    @Override
    public void onFilterSelected(int filterIndex) {
        // The value becomes the layer type used by loading, syncing and showLayerName.
        selectedLayer = filterIndex;
        showLayerName();
        drawerLayout.closeDrawers();
        // Local points show at once; the sync that follows refreshes them when the server answers.
        fetchNeededData();
        syncWitServer();
    }

    @Override
    public void onActiveNotificationDecided(boolean userDecision) {
        // The stored flag holds the user's latest answer about notifications.
        mEditor.putBoolean(SharedPrefrencesConstants.NOTIFICATION_ACTIVE, userDecision);
        mEditor.commit();
    }

    @Override
    public void onDecideToUpdate(boolean userDecision) {
        // Opens the store listing for this package only when the user agreed.
        if (userDecision)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    public void onUserDecide(boolean userDecision, int code) {
        // Codes other than the three known ones are ignored.
        switch (code) {
            case notificationDialog:
                onActiveNotificationDecided(userDecision);
                break;
            case internetDialog:
                // Takes the user to Wi-Fi settings with the same slide-in animation as the other
                // screens.
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case updateDialog:
                onDecideToUpdate(userDecision);
                break;
        }
    }

    @Override
    public void buttonClick(View v) {
        // Routes clicks by view id; ids not listed here go to BaseMapActivity.
        switch (v.getId()) {
            case R.id.button_filter:
                // The END drawer holds the layer list; the START drawer is the one opened from the
                // home button.
                drawerLayout.openDrawer(GravityCompat.END);
                break;
            case R.id.fab_slide_camera:
                togglePanel(cameraSlidingUpPanelLayout);
                break;
            case R.id.fab_slide:
                togglePanel(pathSlidingUpPanelLayout);
                break;
            case R.id.search_source:
                showCityList(selectSource);
                break;
            case R.id.search_destination:
                showCityList(selectDestination);
                break;
            case R.id.btn_find_path:
                findPath();
                break;
            case R.id.fab_path_share:
                try {
                    // Shares the route estimate panel with its title as the text; an IOException
                    // from saving is only printed.
                    takeScreenshot(pathEstimationContainer,
                            ((TextView) findViewById(R.id.tv_slideup_title)).getText().toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_route_search:
                drawerLayout.closeDrawers();
                // Shows the route search panel, which corridorListener hides again once a path
                // arrives.
                corridorContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_news:
                open(NewsActivity.newIntent(this));
                break;
            case R.id.btn_podcasts:
                open(PodCastListActivity.newIntent(this));
                break;
            case R.id.btn_emrg_numbers:
                open(EmrgNumbersListActivity.newIntent(this));
                break;
            case R.id.btn_rescue_companies:
                open(RescueVehicleCompaniesListActivity.newIntent(this));
                break;
            case R.id.btn_plate_check:
                open(PlateCheckActivity.newIntent(this));
                break;
            case R.id.btn_graphical_map:
                open(GraphicalMapActivity.getIntent(this));
                break;
            case R.id.btn_report:
                // A report needs a known location; without one the click does nothing.
                if (currentLocation != null)
                    open(ReportActivity.newIntent(this, currentLocation));
                break;
            case R.id.btn_contact_us:
                open(ContactUsActivity.getIntent(this));
                break;
            case R.id.btn_signup:
                open(SignupActivity.newIntent(this));
                break;
            default:
                super.buttonClick(v);
        }
    }

    /**
     * The drawer is closed first, so it is not still open when the user comes back.
     */
    private void open(Intent screen) {
        drawerLayout.closeDrawers();
        startActivity(screen);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void togglePanel(SlidingUpPanelLayout panel) {
        // Any state other than EXPANDED, such as collapsed or hidden, expands the panel.
        panel.setPanelState(panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                ? SlidingUpPanelLayout.PanelState.COLLAPSED : SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * The cities of the database; the source list also offers the current location.
     */
    private void showCityList(final int code) {
        // The cities are read in the background, and the dialog is shown only once the list is
        // ready.
        fetchCityListTask = new FetchCityListTask(this, new AbstractCityCallbacks() {
            @Override
            public void onListReady(ArrayList<CityModel> cities) {
                // Pre-selects the city already picked for this end, or -1 when there is none.
                CityModel selected = code == selectSource ? source : destination;
                // The current location is offered only as a source, never as a destination.
                CityListDialogFragment.newInstance(selected == null ? -1 : selected.id, cities, code,
                        code == selectSource ? currentLocation : null).show(getSupportFragmentManager(), "cityList");
            }
        });
        fetchCityListTask.execute((Void[]) null);
    }

    @Override
    public void onItemSelected(CityModel city, int code) {
        // Any code other than selectDestination sets the source, both selectSource and
        // sourceMyLocation.
        if (code == selectDestination) {
            destination = city;
            destinationView.setCity(city.name);
        } else {
            source = city;
            sourceIsMyLocation = code == sourceMyLocation;
            sourceView.setCity(city.name);
        }
    }

    private void findPath() {
        // Both ends are required; otherwise an error dialog with only an OK button is shown.
        if (source == null || destination == null) {
            DialogUtils.getInstance().showMessageDialog(this, R.string.error_title, R.string.error_path_ends,
                    -1, R.string.ok_button_1, 0);
            return;
        }
        setLoadingMessage(R.string.activity_base_map_loading);
        // With my location as source, the URL carries "lat,lng" instead of a city id: 35.7 and
        // 51.4 become "35.7,51.4".
        String url = sourceIsMyLocation
                ? String.format(Server.URLs.FIND_PATH_BY_LATLONG_BASE, source.latitude + "," + source.longitude,
                destination.id, MyApplication.getInstance().getToken(), MyApplication.getLanguage())
                : String.format(Server.URLs.FIND_PATH_BY_ID_BASE, source.id, destination.id,
                MyApplication.getInstance().getToken(), MyApplication.getLanguage());
        GsonRequest<CorridorResponseModel> request = new GsonRequest<>(Request.Method.GET, url, null,
                CorridorResponseModel.class, corridorListener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, CONNECTION_TAG);
    }

    /**
     * Draws each way of the trip in its traffic colour, fits the map to the route and marks the
     * cameras on it.
     */
    private Response.Listener<CorridorResponseModel> corridorListener = new Response.Listener<CorridorResponseModel>() {
        @Override
        public void onResponse(CorridorResponseModel response) {
            setLoadingDone();
            // The search panel and the previous map content are cleared before the route is drawn.
            corridorContainer.setVisibility(View.GONE);
            clearMap();
            // Only the first trip of the response is drawn.
            TripModel trip = response.trips[0];
            ArrayList<LatLng> route = new ArrayList<>();
            for (WayModel way : trip.ways) {
                // Each way is an encoded polyline; its decoded points also go into route for the
                // camera lookup.
                List<LatLng> points = PolyUtil.decode(way.points);
                // Each segment takes the traffic colour string sent for it, drawn 5 dp wide.
                mMap.addPolyline(new PolylineOptions().addAll(points).color(Color.parseColor(way.trafficColor))
                        .width(LayoutRelated.dipsToPix(MapActivity.this, 5)));
                route.addAll(points);
            }
            // Fits the server's bounds with 40 dp of padding on each side.
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(
                    new LatLng(response.bounds.southwest.lat, response.bounds.southwest.lng),
                    new LatLng(response.bounds.northeast.lat, response.bounds.northeast.lng)),
                    LayoutRelated.dipsToPix(MapActivity.this, 40)));
            displayPathEstimation(source.name, destination.name, trip.Distance, trip.Duration);
            // The cameras found along the route replace the layer points and are drawn on the
            // cleared map.
            fetchRouteCameraTask = new FetchRouteCameraTask(MapActivity.this, new AbstractCameraCallbacks() {
                @Override
                public void onListReady(ArrayList<PointModel> cameras) {
                    generalPoints.clear();
                    generalPoints.addAll(cameras);
                    addCameras();
                }
            }, route);
            fetchRouteCameraTask.execute((Void[]) null);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the START drawer, matching the menu icon set in customizeLayout.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes open sliding panels, then any open drawer, and only then leaves the
        // screen.
        if (hideAllSlidingUps())
            return;
        if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this screen's tagged requests, then each task that was started.
        MyApplication.getInstance().cancelPendingRequests(CONNECTION_TAG);
        if (fetchPointsTask != null)
            fetchPointsTask.cancelTask();
        if (insertPointsTask != null)
            insertPointsTask.cancelTask();
        if (fetchCityListTask != null)
            fetchCityListTask.cancelTask();
        if (fetchRouteCameraTask != null)
            fetchRouteCameraTask.cancelTask();
    }

    /**
     * Draws the view into a PNG and offers it to share; text, when given, goes along with it.
     */
    public void takeScreenshot(View view, String text) throws IOException {
        // The bitmap matches the view's current size, so the view must be laid out; a width or
        // height of 0 makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // getLocalBitmapUri stores the image and returns its Uri, or null when it could not.
        Uri uri = getLocalBitmapUri(this, new BitmapDrawable(getResources(), bitmap));
        if (uri == null) {
            throw new IOException("The screenshot could not be saved");
        }
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/png");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        if (text != null) {
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Lets the receiving app read the content Uri without holding a permission of its own.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_screenshot)));
    }
}
