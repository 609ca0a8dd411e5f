/*
 * Base screen for the app's activities. onCreate loads the "iran141" preferences and the analytics
 * tracker, fixes the orientation and applies the language. It then calls the subclass hooks
 * getLayoutResource, getPageTitle (through setupActionBar), customizeLayout and syncWitServer, in
 * that order. The page title is held in a field and drawn only when onCreateOptionsMenu inflates a
 * custom view into the menu. checkForNewVersion stores a "forceToUpdate" flag that a later
 * onCreate reads to start CheckForUpdateService, and onStart and onStop report analytics start and
 * stop.
 */
package ir.belvonix.samix.android.activities.base;

import ir.belvonix.samix.android.constants.Server;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import co.ixrinex.android.connection.objects.GsonRequest;
import co.ixrinex.android.util.DialogUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.services.CheckForUpdateService;
import ir.belvonix.samix.masood.iran141.activities.MapActivity;
import ir.belvonix.samix.models.response.CheckNeedToUpdateModel;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shared with subclasses and opened in onCreate before any hook runs, so hooks may read and
     * write preferences through it.
     */
    protected SharedPreferences mSharedPreferences;
    protected SharedPreferences.Editor mEditor;
    protected Tracker mTracker;
    private Toolbar toolbar;
    /**
     * Starts empty; onCreateOptionsMenu copies whatever value is here into the TextView, so a
     * title set afterwards appears only once the menu is built again.
     */
    private String actionbarTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPreferences = getSharedPreferences("iran141", MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();

        // Tablets are fixed to landscape, phones to portrait
        setRequestedOrientation(getResources().getBoolean(R.bool.isTablet) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        MyApplication.checkLanguage(this);

        // The layout must be set before setupActionBar, which looks up R.id.toolbar in it.
        setContentView(getLayoutResource());

        setupActionBar();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Flag written by checkForNewVersion on an earlier run; while it is true, each
        // BaseActivity onCreate launches the update service.
        if (mSharedPreferences.getBoolean("forceToUpdate", false)) {
            final Intent intent = new Intent(BaseActivity.this, CheckForUpdateService.class);
            intent.setAction("checkForUpdateApp");
            startService(intent);
        }

        // customizeLayout runs after the content view and action bar exist, so subclasses can find
        // their views; syncWitServer comes last.
        customizeLayout();

        syncWitServer();
    }

    /**
     * Hook with an empty default; subclasses override it to start work once the layout is ready.
     */
    protected void syncWitServer(){};

    /**
     * Layouts without R.id.toolbar get no support action bar, and the title from getPageTitle is
     * never stored.
     */
    protected void setupActionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setActionBarTitle(getPageTitle());
        }
    }

    protected abstract int getLayoutResource();

    protected abstract void customizeLayout();

    protected abstract int getPageTitle();


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        LayoutInflater inflater = (LayoutInflater) this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v;
        // Map screens get their own action bar layout; both layouts must contain R.id.title.
        if (this instanceof MapActivity) {
            v = inflater.inflate(R.layout.actionbar_map, null);
        } else {
            v = inflater.inflate(R.layout.actionbar_base_activity, null);
        }

        TextView tv = (TextView) v.findViewById(R.id.title);
        tv.setText(actionbarTitle);

        // The title is shown as the action view of the title_141 item from menu_base, not through
        // the toolbar's own title.
        menu.findItem(R.id.title_141).setActionView(v);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setActionBarTitle(int title) {
        setActionBarTitle(getString(title));
    }

    /**
     * Stores the text only; the visible TextView is filled from this field in onCreateOptionsMenu.
     * title must not be null.
     */
    public void setActionBarTitle(CharSequence title) {
        this.actionbarTitle = title.toString();
    }

    /**
     * Sends a GET carrying the installed version code, token and language, and decides on the
     * update prompt from the server reply.
     */
    protected void checkForNewVersion() {
        final int versionCode = getVersionCode();
        Response.Listener<CheckNeedToUpdateModel> response = new Response.Listener<CheckNeedToUpdateModel>() {

            @Override public void onResponse(CheckNeedToUpdateModel result) {
                // Example: installed 12 and the server reports availableVersionCode 14 with
                // needToUpdate true, so the dialog shows and forceToUpdate takes the server's
                // value. If available were 12 or needToUpdate false, the flag is reset to false.
                if (versionCode < result.availableVersionCode && result.needToUpdate) {
                    DialogUtils.getInstance().showMessageDialog(BaseActivity.this, R.string.new_version_title, R.string.new_version_message, R.string.update_button, R.string.igoner_update_button, 0);
                    mEditor.putBoolean("forceToUpdate", result.forceToUpdate);
                    mEditor.commit();
                } else {
                    mEditor.putBoolean("forceToUpdate", false);
                    mEditor.commit();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            // On a network or parse failure only a toast is shown; the stored flag keeps its
            // previous value.
            @Override public void onErrorResponse(VolleyError error) {
                Toast.makeText(BaseActivity.this, "CHECK FOR UPDATE FAILED", Toast.LENGTH_SHORT).show();
            }
        };

        GsonRequest<CheckNeedToUpdateModel> gsonRequest = new GsonRequest<>(Request.Method.GET, String.format(Server.URLs.CHECK_FOR_NEW_VERSION,
                 versionCode, MyApplication.getInstance().getToken(), MyApplication.getLanguage()), null, CheckNeedToUpdateModel.class, response, errorListener);

        // Tagged "CheckNewVersion" so the queue can identify this request.
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "CheckNewVersion");
    }

    /**
     * Reads the installed versionCode; returns -1 if the package lookup fails, which is below any
     * positive available version.
     */
    private int getVersionCode() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void buttonClick(View v) {

        switch (v.getId()) {
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Get an Analytics tracker to report app starts & uncaught exceptions etc.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Back, including the Up button through onOptionsItemSelected, finishes the activity and
     * applies the slide-in-right and slide-out-left transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        super.onBackPressed();
    }
}
