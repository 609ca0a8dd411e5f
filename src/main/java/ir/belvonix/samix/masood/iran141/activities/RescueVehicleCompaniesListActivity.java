/*
 * Shows a list of rescue vehicle companies read from the local database and refreshes that data
 * from a server. A sync sends a GET with the last stored update time, the language and a token. A
 * non-empty reply is written to the database by a background task, and after that the server's
 * update time is stored and the list is reloaded from the database. Loaded rows replace the
 * contents of one shared list that backs the adapter. Network errors become message dialogs, and
 * the no-internet dialog can open Wi-Fi settings.
 */
package ir.belvonix.samix.masood.iran141.activities;

import ir.belvonix.samix.android.constants.Server;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import co.ixrinex.android.connection.helper.VolleyErrorHelper;
import co.ixrinex.android.connection.objects.GsonRequest;
import co.ixrinex.android.util.DialogUtils;
import co.ixrinex.android.util.date.Functions;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BaseListActivity;
import ir.belvonix.samix.android.dialogs.MessageDialog;
import ir.belvonix.samix.backgroundtasks.FetchRescueVehicleCompaniesListTask;
import ir.belvonix.samix.backgroundtasks.InsertRescueVehicleCompaniesTask;
import ir.belvonix.samix.callbacks.AbstractRescueVehicleCompanyCallbacks;
import ir.belvonix.samix.callbacks.RescueVehicleCoCallbacks;
import ir.belvonix.samix.callbacks.SyncCallbacks;
import ir.belvonix.samix.masood.iran141.adapters.RescueVehicleCompanyAdapter;
import ir.belvonix.samix.models.RescueVehicleCompany;
import ir.belvonix.samix.models.response.RescueVehicleCompanySyncResponse;

import java.util.ArrayList;
import java.util.Date;

public class RescueVehicleCompaniesListActivity extends BaseListActivity implements MessageDialog.Callbacks,
        AdapterView.OnItemClickListener {

    private RescueVehicleCompanyAdapter mAdapter;
    /**
     * Reads the stored companies in the background and hands them to rvCompaniesCallbacks.
     */
    private FetchRescueVehicleCompaniesListTask mTask;

    /**
     * Millisecond time sent as the sync's starting point, read from preferences on each sync.
     */
    private long lastUpdate;
    /**
     * The single list instance given to the adapter in getAdapter; it is only cleared and
     * refilled, never replaced, so the adapter keeps seeing its contents.
     */
    private ArrayList<RescueVehicleCompany> rvCompaniesList = new ArrayList<>();
    /**
     * Tag on every sync request, so onDestroy can cancel the ones still pending.
     */
    private final String CONNECTION_TAG = "RescueVehicleCompanySync";
    /**
     * Update time reported by the latest server response; saveLastUpdate stores it, so it must be
     * set before that method runs.
     */
    private Date rvCompaniesLastUpdate;
    private InsertRescueVehicleCompaniesTask insertRescueVehicleCompanyTask;

    public static Intent newIntent(Context context) {
        return new Intent(context, RescueVehicleCompaniesListActivity.class);
    }

    private RescueVehicleCoCallbacks rvCompaniesCallbacks = new AbstractRescueVehicleCompanyCallbacks() {
        @Override
        public void onListReady(ArrayList<RescueVehicleCompany> list) {
            super.onListReady(list);
            // Refilling the list in place and then notifying the adapter redraws the view with the
            // new rows.
            rvCompaniesList.clear();
            rvCompaniesList.addAll(list);
            mAdapter.notifyDataSetChanged();
            setLoadingDone();
        }
    };

    @Override
    protected void syncWitServer() {
        // The key joins a fixed prefix and the current language, so each language keeps its own
        // sync point; for language "en" the key is "rescueVehicleCosUpdateen". With no stored
        // value the request starts from Server.RELEASE_TIME.
        lastUpdate = mSharedPreferences.getLong("rescueVehicleCosUpdate" + MyApplication.getLanguage(),
                Server.RELEASE_TIME);
        // The URL template is filled in order with the formatted last update time, the language
        // and the token. The reply is parsed into RescueVehicleCompanySyncResponse and routed to
        // syncResponse or errorResponse.
        GsonRequest<RescueVehicleCompanySyncResponse> sync = new GsonRequest<>(Request.Method.GET, String.format(Server.URLs.RVCOMPANIES_LIST, Functions.getProperDateFormat(lastUpdate), MyApplication
                .getLanguage(), MyApplication.getInstance().getToken()), null, RescueVehicleCompanySyncResponse
                .class, syncResponse, errorResponse);
        MyApplication.getInstance().addToRequestQueue(sync, CONNECTION_TAG);
    }

    private Response.Listener<RescueVehicleCompanySyncResponse> syncResponse = new Response.Listener<RescueVehicleCompanySyncResponse>() {
        @Override
        public void onResponse(RescueVehicleCompanySyncResponse response) {
            // Kept before branching so both paths store the same time.
            rvCompaniesLastUpdate = response.updateTime;
            if (response.list.size() > 0) {
                // The time is stored only after the insert task reports back through
                // syncCallbacks, so if the insert doesn't finish, the next sync asks again from
                // the older time.
                insertRescueVehicleCompanyTask = new InsertRescueVehicleCompaniesTask(
                        RescueVehicleCompaniesListActivity.this, response.list, syncCallbacks);
                insertRescueVehicleCompanyTask.execute((Void[]) null);
            } else {
                // Nothing new arrived: only the stored time moves forward, and the shown list is
                // left as it is.
                saveLastUpdate();
            }
        }
    };

    private SyncCallbacks syncCallbacks = new SyncCallbacks() {
        @Override
        public void onItemsInserted() {
            // The time is stored first and the list is then reloaded from the database, so the
            // view shows the rows just inserted.
            saveLastUpdate();
            fetchFromDB();
        }
    };

    private void saveLastUpdate() {
        mEditor.putLong("rescueVehicleCosUpdate" + MyApplication.getLanguage(), rvCompaniesLastUpdate.getTime());
        mEditor.commit();
    }

    private Response.ErrorListener errorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // positiveButtonResId starts at -1, so the error dialog shows no positive button
            // unless a case sets one; only the no-internet case sets it, and that case returns
            // first.
            int titleResId, messageResId, positiveButtonResId = -1, negativeButtonResId;
            int code = VolleyErrorHelper.getErrorCode(error);
            switch (code) {
                // A timeout falls through to the generic error dialog, but with a connection
                // message.
                case Server.ErrorCodes.TIME_OUT:
                    messageResId = R.string.connection_error_message;
                    break;
                // Only this case offers an enable button; confirming it reaches onUserDecide,
                // which opens Wi-Fi settings.
                case Server.ErrorCodes.NO_INTERNET:
                    titleResId = R.string.no_internet_title;
                    messageResId = R.string.no_internet_message;
                    positiveButtonResId = R.string.enable_button;
                    negativeButtonResId = R.string.cancel_button;
                    DialogUtils.getInstance().showMessageDialog(RescueVehicleCompaniesListActivity.this,
                            titleResId, messageResId, positiveButtonResId, negativeButtonResId, 0);
                    return;
                default:
                    messageResId = -1;
            }

            // Any code other than the two above leaves -1 from the default case, which is replaced
            // with the generic message.
            if (messageResId == -1) {
                messageResId = R.string.something_went_wrong_message;
            }

            titleResId = R.string.error_title;
            negativeButtonResId = R.string.back_button;
            DialogUtils.getInstance().showMessageDialog(RescueVehicleCompaniesListActivity.this, titleResId,
                    messageResId, positiveButtonResId, negativeButtonResId, 0);
        }
    };

    @Override
    protected void fetchFromDB() {
        mTask = new FetchRescueVehicleCompaniesListTask(this, rvCompaniesCallbacks);
        mTask.execute((Void[]) null);
    }

    @Override
    protected ArrayAdapter getAdapter() {
        // Built once, lazily, around rvCompaniesList, so later refills reuse the same adapter.
        if (mAdapter == null) {
            mAdapter = new RescueVehicleCompanyAdapter(this, R.layout.item_rescue_vehicle_company, rvCompaniesList);
        }
        return mAdapter;
    }

    @Override
    public void customizeLayout() {
        super.customizeLayout();
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops sync requests still queued under CONNECTION_TAG and, if an insert task was
        // started, asks it to cancel.
        MyApplication.getInstance().cancelPendingRequests(CONNECTION_TAG);
        if (insertRescueVehicleCompanyTask != null) {
            insertRescueVehicleCompanyTask.cancelTask();
        }
    }

    @Override
    public void onUserDecide(boolean confirmed, int requestCode) {
        if (confirmed) {
            tryToTurnOnInternet();
        }
    }

    private void tryToTurnOnInternet() {
        // Opens the system Wi-Fi settings with a slide-in animation.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected int getPageTitle() {
        return R.string.title_activity_rescue_vehicle_company;
    }
}
