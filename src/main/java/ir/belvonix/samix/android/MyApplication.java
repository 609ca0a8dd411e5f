/*
 * Application singleton holding process-wide services: the image loader and its two display
 * presets, a lazily built Volley request queue, a Gson set up with the app's date and boolean
 * adapters, and an analytics tracker. It also keeps small helpers over one private
 * SharedPreferences file for the token, language and device size. Static helpers read mInstance,
 * which onCreate sets; the platform runs onCreate before any activity starts.
 */
package ir.belvonix.samix.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import co.ixrinex.android.connection.adapters.BooleanSerializer;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ir.belvonix.samix.android.constants.SharedPrefrencesConstants;

import java.io.File;
import java.util.Date;
import java.util.Locale;

public class MyApplication extends Application {

    private static final String DEFAULT_LANGUAGE = "fa";

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MyApplication mInstance;

    /**
     * Set up in onCreate and shared by every screen that loads images.
     */
    public static ImageLoader imageLoader;
    public static DisplayImageOptions cameraImageOptions;
    public static DisplayImageOptions newsImageOptions;

    private RequestQueue mRequestQueue;
    private Gson mGson;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // init must run before the loader displays anything.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // A recycled pager view must not keep showing the previous camera's frame while loading.
        cameraImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        // News images follow their EXIF orientation, so rotated photos show upright.
        newsImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Every preference helper in this class goes through this one private file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SharedPrefrencesConstants.NAME, MODE_PRIVATE);
    }

    public String getToken() {
        return getPreferences(this).getString(SharedPrefrencesConstants.TOKEN, null);
    }

    public void setToken(String token) {
        // commit writes synchronously and blocks the caller until the write finishes.
        getPreferences(this).edit().putString(SharedPrefrencesConstants.TOKEN, token).commit();
    }

    private synchronized RequestQueue getRequestQueue() {
        // Built and started on first use; later calls reuse the same queue.
        if (mRequestQueue == null) {
            // Volley.newRequestQueue builds the same queue, but its class also names the legacy
            // Apache HTTP client, which newer platforms no longer carry.
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            // start launches the dispatcher threads; a queue that was never started would never
            // run its requests.
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets cancelPendingRequests drop all requests of one screen at once.
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        // If nothing was ever queued there is nothing to cancel, and no queue is created just to
        // cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Built once under the lock, so every caller shares the same configured instance.
     */
    public synchronized Gson getGson() {
        if (mGson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Date.class, new GsonDateDeSerializer());
            // Registered for primitive boolean only, so fields of the Boolean wrapper type use
            // Gson's default handling.
            gsonBuilder.registerTypeAdapter(boolean.class, new BooleanSerializer());
            mGson = gsonBuilder.create();
        }
        return mGson;
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            // The tracking id comes from string resources.
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }

    public static String getLanguage() {
        // Falls back to "fa" while no language has been saved.
        return getPreferences(mInstance).getString(SharedPrefrencesConstants.LANGUAGE, DEFAULT_LANGUAGE);
    }

    /**
     * Puts the chosen language's locale on the context's resources; the locale also sets the
     * layout direction, so Persian stays right to left.
     */
    @SuppressWarnings("deprecation")
    public static void checkLanguage(Context context) {
        Locale locale = new Locale(getLanguage());
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        // setLocale, on API 17 and later, also sets the layout direction; older releases only take
        // the locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        // Changes the resources shared by this context in place; only resources loaded after this
        // call use the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static int getDeviceWidth(Context context) {
        // -1 means no width has been stored yet; getDeviceHeight uses the same default.
        return getPreferences(context).getInt(SharedPrefrencesConstants.DEVICE_WIDTH, -1);
    }

    public static int getDeviceHeight(Context context) {
        return getPreferences(context).getInt(SharedPrefrencesConstants.DEVICE_HEIGHT, -1);
    }

    public static void setDeviceWidth(int width) {
        // Uses the application instance, so this works only after onCreate.
        getPreferences(mInstance).edit().putInt(SharedPrefrencesConstants.DEVICE_WIDTH, width).commit();
    }

    public static void setDeviceHeight(int height) {
        getPreferences(mInstance).edit().putInt(SharedPrefrencesConstants.DEVICE_HEIGHT, height).commit();
    }
}
