/*
 * Shows the app version, starts push-token registration when no token is stored and Play Services
 * are usable, and then runs a chain of async steps before leaving the splash screen. The chain
 * measures device dimensions if they are unknown, copies the database if needed, and syncs the
 * city list into it. It ends by opening GetStartedActivity or MapActivity after a delay. The
 * citySyncStarted flag decides what a finished database copy leads to. On a first start with no
 * database file, the order is dimensions, copy, city sync and insert, then dimensions and copy
 * again, then navigation. When the database already exists, the sync comes first.
 */
package ir.belvonix.samix.android.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import co.ixrinex.android.backgroundtasks.CopyDatabaseIfNeededTask;
import co.ixrinex.android.backgroundtasks.GatherPhoneDimension;
import co.ixrinex.android.connection.objects.GsonRequest;
import co.ixrinex.android.functions.AsyncTaskExecutor;
import co.ixrinex.android.util.MyGooglePlayServicesUtil;
import co.ixrinex.android.util.date.Functions;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.constants.Server;
import ir.belvonix.samix.backgroundtasks.InsertCityListTask;
import ir.belvonix.samix.callbacks.SyncCallbacks;
import ir.belvonix.samix.dao.helper.AppSqLiteHelper;
import ir.belvonix.samix.masood.iran141.activities.GetStartedActivity;
import ir.belvonix.samix.masood.iran141.activities.MapActivity;
import ir.belvonix.samix.models.response.CitySyncResponse;
import ir.belvonix.samix.services.RegistrationIntentService;

import java.util.Date;

public class SplashActivity extends AppCompatActivity {
    /**
     * The delay before navigation is chosen in onCopyDone: SHORT_DELAY when loadPermissions
     * returns true, LONG_DELAY when a permission request was just made.
     */
    private final int SHORT_DELAY = 2000; // 2 seconds
    private final int LONG_DELAY = 5 * 1000; // 5 seconds

    private final int selectSource = 10;
    private final int selectDestination = 20;

    private final String CONNECTION_TAG = "cityList";
    private boolean isReceiverRegistered = false;

    private TextView versionName;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Set from the sync response and read by saveLastUpdate once the cities are inserted.
     */
    private Date newLastUpdate;
    private InsertCityListTask insertCityListTask;
    /**
     * False until syncCities runs. onCopyDone uses it to sync on the first pass and to navigate on
     * the second.
     */
    private boolean citySyncStarted = false;

    private static final int REQUEST_FINE_LOCATION = 0;

    /**
     * Holds the push token, the last city update time for each language and the firstTime flag
     * read before navigation.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSharedPreferences = getSharedPreferences("iran141", MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        setContentView(R.layout.activity_splash);

        versionName = (TextView) findViewById(R.id.version_name);
        try {
            String version = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            // If the package info lookup throws, the label keeps whatever the layout set.
            versionName.setText(getString(R.string.version_label) + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        syncWitServer();
    }

    protected void syncWitServer() {

        String gcmToken = mSharedPreferences.getString("gcmRegistrationKey", "");
        // A missing or empty stored token starts RegistrationIntentService, but only when
        // checkPlayServices reports success.
        if (gcmToken == null || !(gcmToken.length() > 0)) {
            if (checkPlayServices()) {
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            }
        }

        // The cities go into the database; a first start syncs them once it has copied it.
        if (getDatabasePath(AppSqLiteHelper.DATABASE_NAME).exists())
            syncCities();
        else
            gatherDeviceDimensionsIfNeeded();
    }

    /**
     * Sets the flag first, so the copy that follows the sync navigates instead of syncing again.
     * The URL is given the last update time for the current language, which defaults to
     * Server.RELEASE_TIME, then the language, then the token.
     */
    private void syncCities() {
        citySyncStarted = true;
        GsonRequest<CitySyncResponse> request = new GsonRequest<>(Request.Method.GET, String.format(Server.URLs.CITY_LIST,
                Functions.getProperDateFormat(mSharedPreferences.getLong("cityUpdate" + MyApplication.getLanguage(),
                        Server.RELEASE_TIME)), MyApplication.getLanguage(), MyApplication.getInstance().getToken()),
                null, CitySyncResponse.class, new Response.Listener<CitySyncResponse>() {
            @Override
            public void onResponse(CitySyncResponse response) {
                // The new update time is held here and saved only after insertion finishes, so a
                // failed insert leaves the stored time unchanged.
                newLastUpdate = response.updateTime;
                insertCityListTask = new InsertCityListTask(SplashActivity.this, response.list, new SyncCallbacks() {
                    @Override
                    public void onItemsInserted() {
                        saveLastUpdate();
                        gatherDeviceDimensionsIfNeeded();
                    }
                });
                insertCityListTask.execute((Void[]) null);
            }
        }, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, CONNECTION_TAG);
    }

    /**
     * The key includes the language, so each language keeps its own sync time. commit writes it
     * synchronously.
     */
    private void saveLastUpdate() {
        // Save the last update date
        mEditor.putLong("cityUpdate" + MyApplication.getLanguage(), newLastUpdate.getTime());
        mEditor.commit();
    }

    /**
     * Stores the measured size in MyApplication, then continues the chain with the database copy.
     */
    private GatherPhoneDimension.DeviceDimensCallbacks deviceDimensCallbacks = new GatherPhoneDimension.DeviceDimensCallbacks() {
        @Override
        public void onDimensReady(int width, int height) {
            MyApplication.setDeviceHeight(height);
            MyApplication.setDeviceWidth(width);

            copyDatabaseIfNeeded();
        }
    };

    private CopyDatabaseIfNeededTask.DataBaseCallbacks dataBaseCallbacks = new CopyDatabaseIfNeededTask.DataBaseCallbacks() {
        @Override
        public void onCopyDone(boolean isSuccess) {
            // When the copy fails, nothing more runs and the splash screen stays open.
            if (isSuccess) {
                // After the city sync the chain comes back here through the (then quick) copy.
                if (!citySyncStarted) {
                    syncCities();
                    return;
                }

                // The permission check only picks the delay; navigation does not wait for the
                // user's answer.
                boolean hasPermission = loadPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        REQUEST_FINE_LOCATION);

                gotoMainActivity(hasPermission ? SHORT_DELAY : LONG_DELAY);
            }

        }
    };


    /**
     * -1 marks an unknown dimension. If either the height or the width is unknown, both are
     * measured, and the copy runs after that.
     */
    private void gatherDeviceDimensionsIfNeeded() {
        if (MyApplication.getDeviceHeight(this) == -1)
            gatherDeviceDimensions();

        else if (MyApplication.getDeviceWidth(this) == -1)
            gatherDeviceDimensions();
        else {
            copyDatabaseIfNeeded();
        }
    }

    private void gatherDeviceDimensions() {
        AsyncTaskExecutor.execute(new GatherPhoneDimension(this, deviceDimensCallbacks),
                (Void[]) null);
    }

    private void copyDatabaseIfNeeded() {
        AsyncTaskExecutor.execute(new CopyDatabaseIfNeededTask(this, dataBaseCallbacks),
                (Void[]) null);
    }

    /**
     * A failed city request skips insertion and saving, and goes on with the chain.
     * citySyncStarted is already true by then, so the chain ends in navigation.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            gatherDeviceDimensionsIfNeeded();
        }
    };

    /**
     * firstTime defaults to true and is not written here. On that path GetStartedActivity opens
     * without finish, so the splash screen stays in the back stack. Otherwise the map opens and
     * the splash screen closes only when Play Services are available.
     */
    private void gotoMainActivity(int delayTime) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mSharedPreferences.getBoolean("firstTime", true)) {
                    startActivity(GetStartedActivity.newIntent(SplashActivity.this));
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    if (MyGooglePlayServicesUtil.isServiceAvailable(SplashActivity.this)) {
                        Intent intent = MapActivity.getIntent(SplashActivity.this);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        finish();
                    }
                }
            }
        }, delayTime);
    }

    /**
     * Returns true when the permission is granted, when it is denied below Android M, or when a
     * rationale should be shown, in which case no request is made. It returns false only after
     * calling requestPermissions, which leads to LONG_DELAY.
     */
    private boolean loadPermissions(String perm, int code) {
        int hasPerm = ContextCompat.checkSelfPermission(this, perm);
        if (hasPerm != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If Android Version >= M
            if (shouldShowRequestPermissionRationale(perm))
                return true;
            requestPermissions(new String[]{perm}, code);
        } else
            return true;

        return false;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false, after either showing the resolvable-error
        // dialog with request code 9000 or logging. syncWitServer then skips starting
        // registration.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("Splash Screen", "This device is not supported.");
            }
            return false;
        }
        return true;
    }
}
