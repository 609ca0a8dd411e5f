/*
 * Shows a list of provinces read from the local database and opens a map screen for the tapped
 * one. The overridden hooks start a background fetch task, and its callback refills the shared
 * provinces list that the adapter wraps. A server sync sends a tagged GET request. Its success
 * listener keeps the returned update time and inserts any returned provinces through a background
 * task. Once the insert ends, the time is saved under a language-specific preference and the
 * database is read again. onDestroy cancels the tagged request and whichever tasks were started.
 */
package ir.belvonix.samix.android.activities.map.graphical;

import android.content.Context;
import android.content.Intent;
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
import ir.belvonix.samix.android.adapter.ProvinceListAdapter;
import ir.belvonix.samix.backgroundtasks.FetchProvincesListTask;
import ir.belvonix.samix.backgroundtasks.InsertProvincesTask;
import ir.belvonix.samix.callbacks.AbstractProvinceCallbacks;
import ir.belvonix.samix.callbacks.ProvinceCallbacks;
import ir.belvonix.samix.callbacks.SyncCallbacks;
import ir.belvonix.samix.models.ProvinceModel;
import ir.belvonix.samix.models.response.ProvinceSyncResponse;

import java.util.ArrayList;
import java.util.Date;

public class GraphicalMapActivity extends BaseListActivity implements AdapterView.OnItemClickListener {
    private FetchProvincesListTask mTask;
    private ProvinceListAdapter mAdapter;
    /**
     * Filled in place rather than replaced, because the adapter was built with this same list
     * object and onItemClick indexes into it by position.
     */
    private ArrayList<ProvinceModel> provinces = new ArrayList<>();
    /**
     * Set from the sync response and read by saveLastUpdate, so it stays null until a response has
     * arrived.
     */
    private Date provincesLastUpdate;
    private InsertProvincesTask inserTask;
    /**
     * Tag shared by the sync request and onDestroy, so pending sync requests can be cancelled as a
     * group.
     */
    private final String CONNECTION_TAG = "syncProvinces";


    public static Intent getIntent(Context context) {
        return new Intent(context, GraphicalMapActivity.class);
    }


    @Override
    protected int getPageTitle() {
        return R.string.title_activity_graphical_map;
    }


    @Override
    public void customizeLayout() {
        super.customizeLayout();
        mListView.setOnItemClickListener(this);
    }


    @Override
    protected void fetchFromDB() {
        // Each call creates a new task, and mTask keeps only the latest one for onDestroy to
        // cancel.
        mTask = new FetchProvincesListTask(this, mProvinceCallbacks);
        mTask.execute((Void[]) null);
    }


    @Override
    protected ArrayAdapter getAdapter() {
        // Created lazily, once, so every later call returns the same adapter that onListReady
        // notifies.
        if (mAdapter == null)
            mAdapter = new ProvinceListAdapter(this, R.layout.province_row_layout, provinces);
        return mAdapter;
    }


    @Override
    protected void syncWitServer() {
        // The query carries the app language and token; the reply is parsed into
        // ProvinceSyncResponse and routed to syncResponse or errorResponse.
        GsonRequest<ProvinceSyncResponse> gsonRequest = new GsonRequest<ProvinceSyncResponse>(Request.Method.GET,
                String.format("https://api.provider.example/api/province?lastUpdate=%s&lang=%s&pk=%s", "", MyApplication.getLanguage(), MyApplication.getInstance().getToken()), null, ProvinceSyncResponse.class, syncResponse, errorResponse);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, CONNECTION_TAG);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes provinces directly, so the list must match the rows the adapter
        // shows.
        startActivity(ProvinceGeographicMapActivity.getIntent(this, provinces.get(position)));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either task may never have started, so each is null-checked before cancelling. The
        // tagged sync request is dropped too, so its listener does not start an insert.
        MyApplication.getInstance().cancelPendingRequests(CONNECTION_TAG);
        if (mTask != null)
            mTask.cancelTask();
        if (inserTask != null)
            inserTask.cancelTask();
    }

    /**
     * Callbacks of FetchProvincesListTask, showing the fetched list
     */
    private ProvinceCallbacks mProvinceCallbacks = new AbstractProvinceCallbacks() {
        @Override
        public void onListReady(ArrayList<ProvinceModel> list) {
            super.onListReady(list);
            // Clears and refills the list, then notifies mAdapter, which relies on getAdapter
            // having created it already.
            provinces.clear();
            provinces.addAll(list);
            setLoadingDone();
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * This callbacks will trigger after inserting result list into DB will be done
     */
    private SyncCallbacks syncCallbacks = new SyncCallbacks() {
        @Override
        public void onItemsInserted() {
            // The time is saved before the database is read again, so it only records syncs whose
            // rows were stored.
            saveLastUpdate();
            fetchFromDB();
        }
    };


    private void saveLastUpdate() {
        // The key is "provincesUpdate" plus the language, so each language keeps its own time,
        // stored in milliseconds; commit writes it synchronously.
        mEditor.putLong("provincesUpdate" + MyApplication.getLanguage(), provincesLastUpdate.getTime());
        mEditor.commit();
    }

    /**
     * Receive successful response, store List of received items into DB.
     * Inserting task will done in background to avoid ANR.
     * After insertion is done we fetch and show data.
     */
    private Response.Listener<ProvinceSyncResponse> syncResponse = new Response.Listener<ProvinceSyncResponse>() {
        @Override
        public void onResponse(ProvinceSyncResponse response) {
            // Stored before the insert starts, so that onItemsInserted can save it later.
            provincesLastUpdate = response.updateTime;
            // An empty list skips both the insert and the database reload; only the new time is
            // saved.
            if (response.list.size() > 0) {
                inserTask = new InsertProvincesTask(GraphicalMapActivity.this, response.list, syncCallbacks);
                inserTask.execute((Void[]) null);
            } else
                saveLastUpdate();
        }
    };
    /**
     * Errors of the sync request are told to the user; the stored list stays.
     */
    private Response.ErrorListener errorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DialogUtils.getInstance().showMessageDialog(GraphicalMapActivity.this, R.string.error_title,
                    R.string.something_went_wrong_message, -1, R.string.back_button, 0);
        }
    };
}
