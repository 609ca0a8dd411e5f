/*
 * Shows the provinces stored on the device as a list and opens a map for the one the user taps.
 * The map opens beside the list on tablets and as its own screen otherwise. fetchFromDB loads the
 * stored provinces into the shared provinces list. syncWitServer asks the server for province
 * data; when the reply has items, InsertProvincesTask stores them, then the update time is saved
 * and the list is reloaded from the database. The update time is kept per language, and onDestroy
 * cancels the tagged request and both tasks.
 */
package ir.belvonix.samix.masood.iran141.activities;

import ir.belvonix.samix.android.constants.Server;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import co.ixrinex.android.connection.objects.GsonRequest;
import co.ixrinex.android.util.DialogUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BaseListActivity;
import ir.belvonix.samix.android.activities.map.graphical.ProvinceGeographicMapActivity;
import ir.belvonix.samix.android.adapter.ProvinceListAdapter;
import ir.belvonix.samix.backgroundtasks.FetchProvincesListTask;
import ir.belvonix.samix.backgroundtasks.InsertProvincesTask;
import ir.belvonix.samix.callbacks.AbstractProvinceCallbacks;
import ir.belvonix.samix.callbacks.ProvinceCallbacks;
import ir.belvonix.samix.callbacks.SyncCallbacks;
import ir.belvonix.samix.masood.iran141.activities.fragments.ProvinceGeographicMapFragment;
import ir.belvonix.samix.models.ProvinceModel;
import ir.belvonix.samix.models.response.ProvinceSyncResponse;

import java.util.ArrayList;
import java.util.Date;

/**
 * Show list of provinces to the user and launch the mapActivity.
 * But in the tablet version the corresponding Fragment will be displayed beside the list.
 */
public class GraphicalMapActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    /**
     * The load task is kept here so onDestroy can cancel it while it is still running.
     */
    private FetchProvincesListTask mTask;
    /**
     * The insert task is kept for the same reason; it exists only after a sync reply with at least
     * one province.
     */
    private InsertProvincesTask inserTask;
    /**
     * This same list object backs the adapter, so it must be changed in place and never
     * reassigned, or the list view would stop seeing the data.
     */
    private ArrayList<ProvinceModel> provinces = new ArrayList<>();
    private ProvinceListAdapter mAdapter;
    /**
     * Taken from the latest server reply and written to preferences by saveLastUpdate.
     */
    private Date provincesLastUpdate;

    /**
     * This tag marks the sync request so onDestroy can cancel it by name.
     */
    private final String CONNECTION_TAG = "syncProvinces";


    /**
     * Runs when the load task finishes and copies its result into the adapter's list.
     */
    private ProvinceCallbacks mProvinceCallbacks = new AbstractProvinceCallbacks() {
        @Override
        public void onListReady(ArrayList<ProvinceModel> list) {
            super.onListReady(list);
            // The list is cleared before the new items are added, so loading twice does not repeat
            // any province.
            provinces.clear();
            provinces.addAll(list);
            // The loading state ends before the adapter is told to redraw.
            setLoadingDone();
            mAdapter.notifyDataSetChanged();
        }
    };

    private SyncCallbacks syncCallbacks = new SyncCallbacks() {
        @Override
        public void onItemsInserted() {
            // The time is saved before the reload, so the new rows and their time are both in
            // place when the list is rebuilt.
            saveLastUpdate();
            fetchFromDB();
        }
    };

    private Response.Listener<ProvinceSyncResponse> syncResponse = new Response.Listener<ProvinceSyncResponse>() {
        @Override
        public void onResponse(ProvinceSyncResponse response) {
            // The reply's time is recorded even when the list is empty, so the next save still has
            // a value to write.
            provincesLastUpdate = response.updateTime;
            // An empty reply only saves the time. Nothing is inserted and the list is not
            // reloaded, so what is on screen stays as it is.
            if (response.list.size() > 0) {
                inserTask = new InsertProvincesTask(GraphicalMapActivity.this, response.list, syncCallbacks);
                inserTask.execute((Void[]) null);
            } else
                saveLastUpdate();
        }
    };

    private Response.ErrorListener errorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Every network failure gets the same generic error dialog here; the error's code is
            // not checked.
            DialogUtils.getInstance().showMessageDialog(GraphicalMapActivity.this, R.string.error_title,
                    R.string.something_went_wrong_message, -1, R.string.back_button, 0);
        }
    };


    public static Intent getIntent(final Context context) {
        return new Intent(context, GraphicalMapActivity.class);
    }


    @Override
    public void customizeLayout() {
        super.customizeLayout();
        // The activity itself handles taps on rows; see onItemClick.
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected int getPageTitle() {
        return R.string.title_activity_graphical_map;
    }

    @Override
    protected void fetchFromDB() {
        mTask = new FetchProvincesListTask(this, mProvinceCallbacks);
        mTask.execute((Void[]) null);
    }


    @Override
    protected ArrayAdapter getAdapter() {
        // The adapter is made once and reused, so later calls return the same adapter bound to
        // provinces.
        if (mAdapter == null) {
            mAdapter = new ProvinceListAdapter(this, R.layout.province_row_layout, provinces);
        }
        return mAdapter;
    }


    @Override
    protected void syncWitServer() {
        // The URL template gets an empty first argument, then the current language and the user's
        // token.
        String url = String.format(Server.URLs.PROVINCE_LIST,
                "",
                MyApplication.getLanguage(),
                MyApplication.getInstance().getToken());
        GsonRequest request = new GsonRequest<>(
                Request.Method.GET,
                url,
                null,
                ProvinceSyncResponse.class,
                syncResponse,
                errorResponse);
        MyApplication.getInstance().addToRequestQueue(request, CONNECTION_TAG);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tablet flag comes from a boolean resource, so which branch runs depends on the
        // device's configuration.
        if (getResources().getBoolean(R.bool.isTablet)) {
            ProvinceGeographicMapFragment detailFragment = new ProvinceGeographicMapFragment();
            Bundle args = new Bundle();
            // The row position indexes provinces directly; this works because the adapter shows
            // that same list in the same order.
            args.putParcelable("selectedProvince", provinces.get(position));
            detailFragment.setArguments(args);
            // replace swaps out any map fragment already in the detail pane, so only one province
            // map is shown at a time.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.list_detail, detailFragment)
                    .commit();
        } else {
            startActivity(ProvinceGeographicMapActivity.getIntent(this, provinces.get(position)));
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the tagged request here means its reply won't arrive after the activity is
        // gone.
        MyApplication.getInstance().cancelPendingRequests(CONNECTION_TAG);
        if (mTask != null)
            mTask.cancelTask();
        if (inserTask != null)
            inserTask.cancelTask();
    }

    private void saveLastUpdate() {
        // The key ends with the language, so each language keeps its own time; for example, a
        // language code "fa" gives the key "provincesUpdate" + "fa".
        mEditor.putLong("provincesUpdate" + MyApplication.getLanguage(), provincesLastUpdate.getTime());
        mEditor.commit();
    }

}
