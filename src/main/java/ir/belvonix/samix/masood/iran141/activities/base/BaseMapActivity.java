/*
 * Shows map points on a Google map and opens details for the point the user taps. Subclasses
 * supply the data through fetchNeededData and syncWitServer, fill generalPoints, and call
 * addCameras, clearMap and the loading helpers. customizeLayout starts the async map load, binds
 * the views and builds the location request, then calls fetchNeededData. The location client is
 * built and connected in onResume and disconnected in onPause, and each fix updates the static
 * currentLocation used by the my-location button. A marker click finds its point by marker id,
 * then either fetches camera images into a sliding panel or opens a detail dialog, while the path
 * panel and share buttons share the screen with it.
 */
package ir.belvonix.samix.masood.iran141.activities.base;

import ir.belvonix.samix.android.constants.Server;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.ixrinex.android.connection.objects.GsonRequest;
import co.ixrinex.android.functions.LocationProvider;
import co.ixrinex.android.util.DialogUtils;
import co.ixrinex.android.util.date.Functions;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BaseActivity;
import ir.belvonix.samix.android.activities.camera.CameraImagesActivity;
import ir.belvonix.samix.android.activities.map.google.PointDetailDialog;
import ir.belvonix.samix.android.adapter.CameraPagerAdapter;
import ir.belvonix.samix.android.dialogs.MessageDialog;
import ir.belvonix.samix.masood.iran141.view.NonSwipeableViewPager;
import ir.belvonix.samix.models.PointModel;
import ir.belvonix.samix.models.response.CameraImage;
import ir.belvonix.samix.models.response.CameraInfoModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * Configures the map, fetches data from server, shows data on map,
 * customizes the camera container etc.
 */
public abstract class BaseMapActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /* "selectedDrawables[]""selectedImagesUris[]" contains current images shown in camera container */
    public static ArrayList<Drawable> selectedDrawables = new ArrayList<>();
    /**
     * selectedImagesUris is rebuilt from selectedDrawables on each share tap. Both lists are
     * static, so they are shared by every instance of every subclass and outlive a single screen.
     */
    public static ArrayList<Uri> selectedImagesUris = new ArrayList<>();
    /** Just for check if we asked user to in order to enable gps or not */
    private boolean askToEnable;
    /** Used for centering and zooming the map */
    public static LatLng currentLocation;
    /**
     * Stays null until the async callback in setupMapIfNeeded fires. addCameras, clearMap and the
     * my-location button check for null before using it.
     */
    protected GoogleMap mMap;
    /**
     * USER_LEVEL is used when the user taps the my-location button. BASE_LEVEL is used for the
     * initial view and for the first location fix, so it shows a wider area than USER_LEVEL.
     */
    private final int USER_LEVEL = 13, CAMERA_LEVEL = 11, BASE_LEVEL = 9;
    /**
     * Replaced with a new instance on every onResume, so a reference kept from an earlier resume
     * may point to a client that onPause already disconnected.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Set in onConnected from the fused provider's cached fix, and null when no fix was cached.
     */
    protected Location mLastLocation;
    /* loadingView is shown to user until getting data from server is done.
    * Some default texts are set to loadingMessage*/
    protected View loadingView;
    protected TextView loadingMessage;
    protected ProgressBar loadingIndicator;
    protected UiSettings mUiSettings;
    /**
     * Filled by subclasses. addCameras draws a marker for each point that is not deleted, and
     * onMarkerClick reads this list at the position the clicked marker's id holds in pointMarkers.
     */
    protected ArrayList<PointModel> generalPoints = new ArrayList<>();
    /**
     * True until the first location update arrives. onLocationChanged clears it, so the camera
     * follows the user automatically only once per instance.
     */
    protected boolean showCurrentLocation = true;
    private LocationRequest mLocationRequest;
    // Milliseconds per second
    private final long MILLISECONDS_PER_SECOND = 1000;
    // One minute in milliseconds
    private final long MINUTE = 60000;
    private final int FASTEST_INTERVAL_IN_MINUTE = 1;
    private final long FASTEST_INTERVAL = MINUTE * FASTEST_INTERVAL_IN_MINUTE;
    /**
     * With 10 minutes, UPDATE_INTERVAL below works out to 10 × 60000 = 600000 ms as the preferred
     * update rate. FASTEST_INTERVAL caps delivery at one update per 60000 ms even when other apps
     * request more often.
     */
    private final int UPDATE_INTERVAL_IN_MINUTES = 10;
    // Update frequency in milliseconds
    private final long UPDATE_INTERVAL = MINUTE * UPDATE_INTERVAL_IN_MINUTES;
    /**
     * Set on each marker click and read later by the share button to build the map link, so a
     * share always refers to the most recently clicked point.
     */
    private PointModel selectedPoint;
    /**
     * Holds the images from the last non-empty camera response. The tablet image click passes this
     * whole list, with the tapped index, to CameraImagesActivity.
     */
    private ArrayList<CameraImage> cameraImages;
    private HorizontalScrollView itemsListScrollView;
    private LinearLayout itemsListContainer;
    /**
     * cameraTitle is bound in showCorrespondingCameras, not in customizeLayout. The camera share
     * button reads its text, so the share button only works after a camera marker has been
     * clicked.
     */
    private TextView cameraTitle, cameraDate, cameraTime;
    private TextView pathTitle, pathDuration, pathDistance;
    protected TextView buttonFilter;
    protected SlidingUpPanelLayout cameraSlidingUpPanelLayout, pathSlidingUpPanelLayout;
    protected RelativeLayout fabContainer, pathEstimationContainer, corridorContainer;
    private NonSwipeableViewPager viewPager;
    private ArrayList<ImageView> cameraImageViews;
    protected MessageDialog messageDialog;
    protected FloatingActionButton fabSlideCameraContainer, fabSharePath;
    protected FloatingActionButton fabSlidePathContainer, fabShare;

    /**
     * Called at the end of customizeLayout, after the views and the location request are set up
     * but usually before the map is ready. Implementations that draw points must therefore cope
     * with mMap still being null; addCameras simply returns in that case.
     */
    protected abstract void fetchNeededData();

    @Override
    protected abstract void syncWitServer();

    /**
     * Starting Google api client and Set of its callbacks.
     */
    protected synchronized void buildGoogleApiClient() {
        // Registers this activity as both the connection callback and the failure listener, and
        // adds only the location API. Building does not connect; onResume calls connect right
        // after this.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_base_map;
    }

    /**
     * Set customized views for customizing map and showing camera container.
     */
    @SuppressWarnings("ResourceType")
    @Override
    protected void customizeLayout() {
        // Starts the async map load first. The remaining views are bound while it runs, and the
        // map callback may fire after this method has returned.
        setupMapIfNeeded();
        buttonFilter = (TextView) findViewById(R.id.button_filter);
        /* Getting required Views and object for making requests.*/
        loadingView = findViewById(R.id.loading_view);
        loadingMessage = (TextView) findViewById(R.id.loading_message);
        loadingIndicator = (ProgressBar) findViewById(com.google.android.gms.R.id.loading_indicator);
        /* The camera container is categorized into two layouts:
         * 1-fabContainer which has the FloatingActionButtons shown above the map.
         * 2-cameraSlidingUpPanelLayout which contains images of corresponding camera
         *   and should set its visibility state appropriately.
         * */
        /* Getting the containers.*/
        fabContainer = (RelativeLayout) findViewById(R.id.rl_fab_container);
        // The path panel, its slide button, its share button and its text views are looked up
        // inside pathEstimationContainer. The camera panel and the camera share button are looked
        // up from the activity root.
        pathEstimationContainer = (RelativeLayout) findViewById(R.id.rl_slidingup2_container);
        /* SlidingUpPanelLayout is a library which makes a sliding panel from bottom of the screen.*/
        cameraSlidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        pathSlidingUpPanelLayout = (SlidingUpPanelLayout) pathEstimationContainer.findViewById(R.id.sliding_layout2);
        /* Getting required views from their parents. */
        fabShare = (FloatingActionButton) findViewById(R.id.fab_share_camera);
        fabSlideCameraContainer = (FloatingActionButton) findViewById(R.id.fab_slide_camera);
        fabSlidePathContainer = (FloatingActionButton) pathEstimationContainer.findViewById(R.id.fab_slide);
        /* The FloatingActionButton "fabSlideCameraContainer" will change its rotation and its
         appearance according to "cameraSlidingUpPanelLayout" state. we may need to animate its
         change while sliding the "cameraSlidingUpPanelLayout" between two states.*/
        final OvershootInterpolator interpolator = new OvershootInterpolator();
        // Rotates the camera panel's button to 0 degrees when the panel expands and to 180 degrees
        // for every other state, including hidden and collapsed. Each turn takes 300 ms and uses
        // an overshoot curve, and withLayer renders the view in a hardware layer during the
        // animation.
        cameraSlidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    fabSlideCameraContainer.animate()
                            .rotation(0.0f)
                            .withLayer()
                            .setDuration(300)
                            .setInterpolator(interpolator)
                            .start();
                } else {
                    fabSlideCameraContainer.animate()
                            .rotation(180.0f)
                            .withLayer()
                            .setDuration(300)
                            .setInterpolator(interpolator)
                            .start();
                }
            }
        });
        /* Setting a default state for "cameraSlidingUpPanelLayout" state*/
        cameraSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        // The rotation listener for the path panel's button is added only on non-tablet layouts.
        // On tablets the button keeps its initial rotation whatever the panel state.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            pathSlidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                                SlidingUpPanelLayout.PanelState newState) {
                    if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        fabSlidePathContainer.animate()
                                .rotation(0.0f)
                                .withLayer()
                                .setDuration(300)
                                .setInterpolator(interpolator)
                                .start();
                    } else {
                        fabSlidePathContainer.animate()
                                .rotation(180.0f)
                                .withLayer()
                                .setDuration(300)
                                .setInterpolator(interpolator)
                                .start();
                    }
                }
            });
        }
        // Tapping the faded area over the map collapses the path panel rather than hiding it, so
        // its header stays on screen.
        pathSlidingUpPanelLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pathSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        fabSharePath = (FloatingActionButton) pathEstimationContainer.findViewById(R.id.fab_path_share);
        corridorContainer = (RelativeLayout) findViewById(R.id.rl_corridor_container);
        pathTitle = (TextView) pathEstimationContainer.findViewById(R.id.tv_slideup_title);
        pathDuration = (TextView) pathEstimationContainer.findViewById(R.id.tv_estimation_duration);
        pathDistance = (TextView) pathEstimationContainer.findViewById(R.id.tv_estimation_distance);
        /*Configure the location update request.*/
        setupLocationFinder();
        /*Fetch camera/point data*/
        fetchNeededData();
    }

    /**
     * Connecting the Google api client when activity is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh client is built on every resume; the previous one was disconnected in onPause.
        // connect is asynchronous, and onConnected runs once the client is ready.
        buildGoogleApiClient();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    private void askToEnableLocation() {
        tryToEnableLocation();
    }

    /**
     * Checking location is enable or not
     */
    private boolean locationEnabled() {
        return LocationProvider.isEnabled(this);
    }

    /**
     * Stopping retrieval of location updates.
     */
    @Override
    protected void onPause() {
        // A connected client is disconnected, and so is one still connecting, which would
        // otherwise connect later and ask for locations while the screen is away.
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
        }
        super.onPause();
    }

    private void setupMapIfNeeded() {
        if (mMap == null) {
            // Finds the map fragment declared in the layout. getMapAsync delivers the map on the
            // main thread once it exists, so mMap is assigned later than this call returns.
            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    mMap = map;
                    if (mMap != null) {
                        // The initial view is a fixed point at BASE_LEVEL zoom, used until a
                        // location fix moves the camera.
                        currentLocation = new LatLng(35.7444, 51.3750);
                        // Uses moveCamera, which is instant, so the first frame already shows the
                        // fixed point at BASE_LEVEL. Later jumps use animateCamera through
                        // gotoDesiredLocation.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, BASE_LEVEL));
                        // setupMap runs before traffic is enabled. If setupMap returns early for
                        // lack of permission, the traffic layer is still turned on.
                        setupMap();
                        map.setTrafficEnabled(true);
                    }
                }
            });
        }
    }

    private void setupLocationFinder() {
        // The request is only built here. It is handed to the fused API in onConnected, so
        // customizeLayout must run before the client connects, or mLocationRequest is still null
        // there.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
    }

    private void setupMap() {
        // On API 23 and later this returns early when neither fine nor coarse location is granted.
        // In that case the my-location layer, the UI settings, the map type and the marker click
        // listener are all left unset, and marker clicks do not reach onMarkerClick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        // UI settings are fetched and configured only once per instance. Gestures stay on, while
        // the built-in my-location button and zoom controls are turned off in favour of the
        // layout's own buttons.
        if (mUiSettings == null) {
            mUiSettings = mMap.getUiSettings();
            mUiSettings.setAllGesturesEnabled(true);
            mUiSettings.setMyLocationButtonEnabled(false);
            mUiSettings.setZoomControlsEnabled(false);
        }
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setOnMarkerClickListener(this);
    }

    /**
     * Holds marker ids in the order addCameras created them. A marker id's position in this list
     * is used as the index into generalPoints.
     */
    private ArrayList<String> pointMarkers = new ArrayList<>();

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The camera animates to the tapped marker at the current zoom, before the panel or dialog
        // opens.
        gotoDesiredLocation(marker.getPosition(), mMap.getCameraPosition().zoom);
        // indexOf gives the marker's position in pointMarkers. For example, the third marker added
        // has position 2 and selects generalPoints.get(2).
        selectedPoint = generalPoints.get(pointMarkers.indexOf(marker.getId()));
        // TERMINAL and EMERGENCY points, and any type not listed, open neither the camera panel
        // nor the detail dialog. The click is still consumed by the true returned below.
        switch (selectedPoint.type) {
            case PointModel.Types.CAMERA: {
                showCorrespondingCameras(selectedPoint);
                break;
            }
            case PointModel.Types.TRAFFIC_COUNTER:
            case PointModel.Types.WEATHER:
            case PointModel.Types.ACCIDENT:
            case PointModel.Types.ROAD_WORKSHOP:
            case PointModel.Types.OBSTRUCTION:
            case PointModel.Types.REDUCE_SPEED:
            case PointModel.Types.COMPLEX_SERVICE:
            case PointModel.Types.GAS_STATION:
            case PointModel.Types.POLICE:
            case PointModel.Types.HOSPITAL:
            case PointModel.Types.MOSQUE:
            case PointModel.Types.REPAIRE_DISTANCE:
            case PointModel.Types.TOLL_HOUSE:
            case PointModel.Types.TOURIST_ATTRACTIONS:
            case PointModel.Types.ACCOMODATION_PLACES:
            case PointModel.Types.RESCUE_VEHICLES:
            case PointModel.Types.RESCUE_BASES: {
                // Every listed non-camera type opens the same detail dialog, shown through the
                // support fragment manager under a fixed tag.
                PointDetailDialog.newInstnace(selectedPoint).show(getSupportFragmentManager(), "SelectedPointDetail");
                break;
            }
        }
        return true;
    }

    @Override
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.fab_my_location: {
                // A tap does nothing until the map exists and a location is known. currentLocation
                // is first set in onMapReady, so once the map is ready this second check passes.
                if (mMap == null) {
                    return;
                }
                if (currentLocation == null) {
                    return;
                }
                // askToEnable is only ever set to true, so the settings screen opens at most once
                // per activity instance. Later taps, even with location still off, animate to the
                // last fix or the fallback point at USER_LEVEL.
                if (!locationEnabled() && !askToEnable) {
                    askToEnable = true;
                    askToEnableLocation();
                } else {
                    gotoCurrentLocation(USER_LEVEL);
                }
                break;
            }
            case R.id.fab_share_camera: {
                // Without storage permission this only requests it and shares nothing. The user
                // has to tap share again after granting it.
                if (loadPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    selectedImagesUris.clear();
                    // Each collected drawable is written to a PNG and turned into a content URI
                    // through getLocalBitmapUri, in the order of the list.
                    for (Drawable drawable : selectedDrawables) {
                        try {
                            Uri uri = getLocalBitmapUri(this, drawable);
                            selectedImagesUris.add(uri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, cameraTitle.getText());
                    // The text is the camera title, a newline and a map query link built from the
                    // selected point's coordinates. For example, latitude 35.7 and longitude 51.4
                    // end the link with loc:35.7,51.4.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, cameraTitle.getText()
                            + "\nhttp://maps.google.com/maps?q=loc:" + selectedPoint.latitude + "," + selectedPoint.longitude);
                    sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selectedImagesUris);
                    // The wildcard type lets the chooser offer apps that accept any content, since
                    // the stream holds image files and the intent also carries text.
                    sharingIntent.setType("*/*");
                    startActivity(Intent.createChooser(sharingIntent, "Share images to.."));
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                break;
            }
            default: {
                super.buttonClick(v);
            }
        }
    }

    /**
     * For a BitmapDrawable this writes the bitmap to a new PNG in the public Downloads directory
     * and returns a FileProvider content URI for it. Any other drawable type returns null. If an
     * IOException occurs before the URI is made, the stack trace is printed and null is returned.
     * Each file name ends in the current time in milliseconds.
     */
    public static Uri getLocalBitmapUri(Context context, Drawable imageDrawable) throws FileNotFoundException {
        Bitmap bmp = null;
        Uri bmpUri = null;
        if (imageDrawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageDrawable;
            bmp = bitmapDrawable.getBitmap();
            try {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        "share_image_" + System.currentTimeMillis() + ".png");
                // Creates the Downloads directory and any missing parents before the stream opens
                // the file.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                // For PNG, Bitmap.compress ignores the quality hint of 30 and writes lossless
                // output.
                bmp.compress(Bitmap.CompressFormat.PNG, 30, out);
                out.close();
                bmpUri = Uri.fromFile(file);
                // getUriForFile looks up the given authority among the app's declared
                // FileProviders. It throws IllegalArgumentException, which is not caught here,
                // when the file lies outside their configured paths.
                bmpUri = FileProvider.getUriForFile(context, "ir.belvonix.samix.android.provider", file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bmpUri;
        } else {
            return null;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // getLastLocation returns null when the fused provider has no cached fix. In that case a
        // second fixed coordinate is used, different from the one set in onMapReady.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            currentLocation = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        } else {
            currentLocation = new LatLng(35.6892, 51.3890);
        }
        try {
            // Subscribes this activity with mLocationRequest. Any exception, such as a
            // SecurityException when location permission is missing, is printed and no updates
            // start, and currentLocation keeps the value set above.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i("BaseMap", "Connection suspended");
        // Reconnects immediately after a suspension, which leads to onConnected and a new
        // subscription for updates.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix replaces currentLocation, but only the first fix after creation moves the
        // camera.
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (showCurrentLocation) {
            showCurrentLocation = false;
            // The first fix zooms to BASE_LEVEL 9, a wider view than the USER_LEVEL 13 used by the
            // my-location button.
            gotoCurrentLocation(BASE_LEVEL);
        }
    }

    private void tryToEnableLocation() {
        // Opens the system location settings screen. No result is read back, and askToEnable stays
        // true when the user returns.
        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void gotoCurrentLocation(int zoom) {
        if (currentLocation != null) {
            gotoDesiredLocation(currentLocation, zoom);
        }
    }

    /**
     * Zoom is a float so that marker clicks can pass the exact current zoom, while the int levels
     * widen to float. mMap must already be set.
     */
    private void gotoDesiredLocation(LatLng location, float zoom) {
        CameraUpdate center =
                CameraUpdateFactory.newLatLngZoom(
                        location,
                        zoom
                );
        mMap.animateCamera(center);
    }

    protected void addCameras() {
        // Does nothing until the map is ready, so subclasses that fetch data before onMapReady
        // must call this again later.
        if (generalPoints == null || mMap == null) {
            return;
        }
        int size = generalPoints.size();
        // Only the id list is reset here; markers already on the map stay. clearMap removes both,
        // and without it old markers remain visible while pointMarkers lists only the new ones.
        pointMarkers.clear();
        for (int i = 0; i < size; i++) {
            // Deleted points get neither a marker nor an entry in pointMarkers.
            if (generalPoints.get(i).deleted) {
                continue;
            }
            PointModel point = generalPoints.get(i);
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(point.latitude, point.longitude))
                    .icon(getProperPin(point)));
            // Marker ids are appended in loop order, which is the order onMarkerClick relies on.
            pointMarkers.add(marker.getId());

        }
    }

    protected void clearMap() {
        if (mMap != null) {
            // GoogleMap.clear removes every marker and other shape on the map, not just the ones
            // added by addCameras.
            mMap.clear();
        }
        if(pointMarkers != null) {
            pointMarkers.clear();
        }
    }

    /**
     * Maps a point type to its pin. Types not listed fall back to the camera pin, and TERMINAL
     * uses the same drawable as CAMERA.
     */
    private BitmapDescriptor getProperPin(PointModel point) {
        switch (point.type) {
            case PointModel.Types.CAMERA:
                return getCameraPin();
            case PointModel.Types.TRAFFIC_COUNTER:
                return getTrafficCounterPin();
            case PointModel.Types.WEATHER:
                return getWeatherPin(point.state);
            case PointModel.Types.ACCIDENT:
                return getAccidentPin();
            case PointModel.Types.ROAD_WORKSHOP:
                return getRoadWorkshopPin();
            case PointModel.Types.OBSTRUCTION:
                return getObstructionPin();
            case PointModel.Types.REDUCE_SPEED:
                return getReduceSpeedPin();
            case PointModel.Types.COMPLEX_SERVICE:
                return getComplexServicePin();
            case PointModel.Types.GAS_STATION:
                return getGasStationPin();
            case PointModel.Types.POLICE:
                return getPolicePin();
            case PointModel.Types.TERMINAL:
                return getTerminalPin();
            case PointModel.Types.HOSPITAL:
                return getHospitalPin();
            case PointModel.Types.MOSQUE:
                return getMosquePin();
            case PointModel.Types.REPAIRE_DISTANCE:
                return getRepairDistancePin();
            case PointModel.Types.TOLL_HOUSE:
                return getTollHousePin();
            case PointModel.Types.TOURIST_ATTRACTIONS:
                return getTouristAttractionsPin();
            case PointModel.Types.ACCOMODATION_PLACES:
                return getAccommodationPlacesPin();
            case PointModel.Types.RESCUE_VEHICLES:
                return getRescueVehiclePin();
            case PointModel.Types.RESCUE_BASES:
                return getRescueBasePin();
            default: {
                return getCameraPin();
            }
        }
    }

    /**
     * Pins for these seven types are created on first use and then reused. The remaining getters
     * build a new descriptor on every call, and the weather pin is rebuilt per state.
     */
    private BitmapDescriptor pinCamera, pinTrafficCounter, pinWeather,
            pinAccident, pinRoadWorkshop, pinObstruction, pinReduceSpeed;

    protected BitmapDescriptor getCameraPin() {
        if (pinCamera == null) {
            pinCamera = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_01);
        }
        return pinCamera;
    }

    protected BitmapDescriptor getAccidentPin() {
        if (pinAccident == null) {
            pinAccident = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_04);
        }
        return pinAccident;
    }

    protected BitmapDescriptor getObstructionPin() {
        if (pinObstruction == null) {
            pinObstruction = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_06);
        }
        return pinObstruction;
    }

    protected BitmapDescriptor getReduceSpeedPin() {
        if (pinReduceSpeed == null) {
            pinReduceSpeed = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_07);
        }
        return pinReduceSpeed;
    }

    protected BitmapDescriptor getRoadWorkshopPin() {
        if (pinRoadWorkshop == null) {
            pinRoadWorkshop = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_05);
        }
        return pinRoadWorkshop;
    }

    protected BitmapDescriptor getTrafficCounterPin() {
        if (pinTrafficCounter == null)
            pinTrafficCounter = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_02);
        return pinTrafficCounter;
    }

    protected BitmapDescriptor getWeatherPin(int state) {
        int resId = R.drawable.ic_pin_weather_state_01;
        // Only states 1 to 80 pick a numbered drawable, padded to two digits. For example, 7
        // becomes ic_pin_weather_state_07 and 42 becomes ic_pin_weather_state_42. Zero, negative
        // values and 81 or more keep ic_pin_weather_state_01.
        if (state > 0 && state < 81) {
            String stringResId = "ic_pin_weather_state_";
            if (state < 10) {
                stringResId += "0" + state;
            } else {
                stringResId += state;
            }
            // getIdentifier resolves the drawable by name at runtime and returns 0 when no
            // drawable has that name.
            resId = getResources().getIdentifier(stringResId, "drawable", getPackageName());
        }
        return BitmapDescriptorFactory.fromResource(resId);
    }

    protected BitmapDescriptor getComplexServicePin() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_13);
    }

    protected BitmapDescriptor getGasStationPin() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_12);
    }

    protected BitmapDescriptor getPolicePin() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_11);
    }

    protected BitmapDescriptor getTerminalPin() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_01);
    }

    protected BitmapDescriptor getHospitalPin() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_15);
    }

    protected BitmapDescriptor getMosquePin() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_16);
    }

    protected BitmapDescriptor getEmergencyPin() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_14);
    }

    protected BitmapDescriptor getRepairDistancePin() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_17);
    }

    protected BitmapDescriptor getTollHousePin() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_10);
    }

    protected BitmapDescriptor getTouristAttractionsPin() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_09);
    }

    protected BitmapDescriptor getAccommodationPlacesPin() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_08);
    }

    protected BitmapDescriptor getRescueVehiclePin() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_18);
    }

    protected BitmapDescriptor getRescueBasePin() {
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_20);
    }



    /**
     * Shows the overlay with the spinner and the given string resource. Pair it with one of the
     * setLoadingDone variants.
     */
    protected void setLoadingMessage(int messageId) {
        loadingView.setVisibility(View.VISIBLE);
        loadingMessage.setText(messageId);
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    protected void setLoadingDone() {
        // -1 is the marker value meaning "hide the whole overlay".
        setLoadingDone(-1);
    }

    protected void setLoadingDone(int resId) {
        // With a real resource id, the overlay stays visible with the spinner hidden and the text
        // replaced, for example to show a final status. With -1, only the overlay is hidden, and
        // setLoadingMessage shows the spinner again next time.
        if (resId != -1) {
            loadingIndicator.setVisibility(View.GONE);
            loadingMessage.setText(resId);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when at least one of the four views was hidden. For example, with the camera
     * panel expanded and the path container visible, both are hidden and it returns true; with
     * nothing open it returns false. fabContainer is made visible in every case, which undoes
     * displayPathEstimation.
     */
    public boolean hideAllSlidingUps() {
        int hiddenCount = 0;
        fabContainer.setVisibility(View.VISIBLE);
        if (cameraSlidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
            cameraSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            hiddenCount++;
        }
        if (pathEstimationContainer.getVisibility() == View.VISIBLE) {
            pathEstimationContainer.setVisibility(View.GONE);
            hiddenCount++;
        }
        if (corridorContainer.getVisibility() == View.VISIBLE) {
            corridorContainer.setVisibility(View.GONE);
            hiddenCount++;
        }
        if (fabSharePath.getVisibility() == View.VISIBLE) {
            fabSharePath.setVisibility(View.GONE);
            hiddenCount++;
        }
        return hiddenCount > 0;
    }

    private void showCorrespondingCameras(PointModel point) {
        /* Getting cameraImages from server*/
        RelativeLayout cameraSlideUp = (RelativeLayout) findViewById(R.id.rl_camera_slide_up_container);
        cameraTitle = (TextView) cameraSlideUp.findViewById(R.id.camera_title);
        cameraTitle.setText(point.title);
        final View infoContainer = cameraSlideUp.findViewById(R.id.info_container);
        // Initializing Views
        final View loading = cameraSlideUp.findViewById(R.id.loading_view);
        final ProgressBar cameraLoadingIndicator = (ProgressBar) cameraSlideUp.findViewById(com.google.android.gms.R.id.loading_indicator);
        final TextView loadingText = (TextView) cameraSlideUp.findViewById(R.id.loading_message);
        Response.Listener<CameraInfoModel> responseListener = new Response.Listener<CameraInfoModel>() {
            @Override
            public void onResponse(CameraInfoModel res) {
                // A null or empty image list takes the else branch, which shows a message instead
                // of images.
                if (res.images != null && res.images.size() > 0) {
                    cameraImages = res.images;
                    loading.setVisibility(View.GONE);
                    infoContainer.setVisibility(View.VISIBLE);
                    fabShare.setVisibility(View.VISIBLE);
                    // Drawables from the previous camera are dropped before the new images load.
                    // On tablets the load callbacks below fill the list again.
                    selectedDrawables.clear();
                    if (getResources().getBoolean(R.bool.isTablet)) {
                        itemsListContainer = (LinearLayout) findViewById(R.id.items_list_container);
                        itemsListContainer.removeAllViews();
                        // Both item sides come from the screen height. On a display 1200 px tall,
                        // each item is 400 px wide and 300 px tall.
                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int height = size.y;
                        for (int i = 0; i < cameraImages.size(); i++) {
                            final int finalImageIndex = i;
                            CameraImage image = cameraImages.get(i);
                            MyApplication.checkLanguage(BaseMapActivity.this);
                            final View root = LayoutInflater.from(BaseMapActivity.this).inflate(R.layout.camera_image, null, false);
                            int itemWidth = height / 3;
                            int itemHeight = height / 4;
                            root.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                            TextView dateView = (TextView) root.findViewById(R.id.date);
                            TextView timeView = (TextView) root.findViewById(R.id.time);
                            dateView.setText(Functions.generateCameraDate(image.date, BaseMapActivity.this,
                                    MyApplication.getLanguage().equals("fa")));
                            timeView.setText(Functions.generateCameraTime(image.date, BaseMapActivity.this));
                            final ImageView cameraImageView = (ImageView) root.findViewById(R.id.camera_view);
                            boolean noThumb = false;
                            try {
                                // A thumbnail counts as missing when it is null, empty or the
                                // literal text "null". In that case the full photo URI is loaded
                                // instead.
                                if (image.thumbURL == null || image.thumbURL.length() == 0 || image.thumbURL.equals("null")) {
                                    noThumb = true;
                                }
                            } catch (Exception ignored) {
                            }
                            MyApplication.imageLoader.displayImage(noThumb ? image.photoURI : image.thumbURL, cameraImageView,
                                    MyApplication.cameraImageOptions, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            View loadingProgress = root.findViewById(R.id.loading_image_progress);
                                            if (loadingProgress != null)
                                                loadingProgress.setVisibility(View.GONE);
                                            // The ImageView's drawable is recorded for sharing
                                            // once the image has loaded, and contains skips a
                                            // drawable already in the list. The order follows load
                                            // completion, not the order of the image list.
                                            final Drawable drawable = cameraImageView.getDrawable();
                                            if (!selectedDrawables.contains(drawable)) {
                                                selectedDrawables.add(drawable);
                                            }
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                        }
                                    });
                            cameraImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the image viewer with the full list and the tapped
                                    // index; for example, tapping the third item passes 2.
                                    // finalImageIndex is a final copy of i so that the listener
                                    // can capture it.
                                    startActivity(CameraImagesActivity.getIntent(BaseMapActivity.this, cameraImages, finalImageIndex));
                                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                }
                            });
                            itemsListContainer.addView(root);
                        }
                    } else {
                        // Phone layouts page through the images with CameraPagerAdapter and a
                        // circle indicator instead of building item views here.
                        viewPager = (NonSwipeableViewPager) findViewById(R.id.camera_pager);
                        CameraPagerAdapter adapter = new CameraPagerAdapter(getSupportFragmentManager(),
                                BaseMapActivity.this, res.images, true, true, null);
                        viewPager.setAdapter(adapter);
                        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.ci_indicator);
                        indicator.setViewPager(viewPager);
                    }
                } else {
                    // With no images, the loading area stays visible showing the "no image" text
                    // without a spinner, the info area is hidden, and sharing is turned off.
                    loading.setVisibility(View.VISIBLE);
                    infoContainer.setVisibility(View.INVISIBLE);
                    loadingText.setText(R.string.no_image_available);
                    cameraLoadingIndicator.setVisibility(View.GONE);
                    fabShare.setVisibility(View.GONE);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or parsing failure shows a generic error dialog, and the panel keeps
                // its current state.
                DialogUtils.getInstance().showMessageDialog(BaseMapActivity.this, R.string.error_title,
                        R.string.something_went_wrong_message, -1, R.string.back_button, 0);
            }
        };
        /* Put request object into request queue.
           The local point id carries its type, so it is turned back into the server id. */
        GsonRequest<CameraInfoModel> cameraInfoRequest = new GsonRequest<CameraInfoModel>(Request.Method.GET,
                String.format(Server.URLs.POINT_DETAILE,
                        point.id - (point.type + 100) * 10000000,
                        MyApplication.getLanguage(), point.type, MyApplication.getInstance().getToken()),
                null, CameraInfoModel.class, responseListener, errorListener);
        // The server id above is id − (type + 100) × 10000000. For example, type 3 and id
        // 1030000042 give 1030000042 − 1030000000 = 42. The format string receives the id, the
        // language, the type and the token in that order, and the request is queued under the tag
        // getCameraDetail.
        MyApplication.getInstance().addToRequestQueue(cameraInfoRequest, "getCameraDetail");
        /* Expanding to user to see camera images*/
        if (pathEstimationContainer.getVisibility() == View.VISIBLE) {
            // Hides the path container so that only the camera panel is visible while it is
            // expanded.
            pathEstimationContainer.setVisibility(View.GONE);
        }
        // The panel expands right away while the request is still in flight, and onResponse fills
        // it in later.
        cameraSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Only the first permission is checked. If it is missing, every given permission is requested
     * with request code 0 and false is returned. Below API 23 it always returns true.
     */
    protected boolean loadPermission(String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 0);
                return false;
            }
        }
        return true;
    }

    protected void displayPathEstimation(String source, String destination, String distance, String duration) {
        // The path_estimation_title format string receives the source and the destination as its
        // two arguments.
        pathTitle.setText(getString(R.string.path_estimation_title, source, destination));
        pathDuration.setText(duration);
        pathDistance.setText(distance);
        // Shows the path container, hides the camera panel and the button container, and shows the
        // path share button. hideAllSlidingUps reverses each of these steps.
        pathEstimationContainer.setVisibility(View.VISIBLE);
        cameraSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        fabContainer.setVisibility(View.GONE);
        fabSharePath.setVisibility(View.VISIBLE);
    }
}
