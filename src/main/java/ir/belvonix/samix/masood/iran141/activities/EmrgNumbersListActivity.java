/*
 * Shows emergency numbers from the local database and syncs new ones from the server by
 * last-update time. syncWitServer() requests changes since a timestamp stored per language, and
 * fetchFromDB() loads the list in a background task that refills the adapter's list. A sync
 * response with items runs an insert task whose callback saves the server's update time and
 * reloads from the database. An empty response only saves the time. Network errors become dialogs,
 * and the no-internet dialog can open Wi-Fi settings through onUserDecide().
 */
package ir.belvonix.samix.masood.iran141.activities;

import ir.belvonix.samix.android.constants.Server;
import android.content.Context;
import android.content.Intent;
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
import ir.belvonix.samix.backgroundtasks.FetchEmrgNumberListTask;
import ir.belvonix.samix.backgroundtasks.InsertEmrgNumbersTask;
import ir.belvonix.samix.callbacks.AbstractEmrgNumbersCallbacks;
import ir.belvonix.samix.callbacks.EmrgNumbersCallbacks;
import ir.belvonix.samix.callbacks.SyncCallbacks;
import ir.belvonix.samix.masood.iran141.adapters.EmrgNumberAdapter;
import ir.belvonix.samix.models.EmrgNumber;
import ir.belvonix.samix.models.response.EmrgNumberSyncResponse;

import java.util.ArrayList;
import java.util.Date;

public class EmrgNumbersListActivity extends BaseListActivity implements MessageDialog.Callbacks, AdapterView.OnItemClickListener {

    private EmrgNumberAdapter mAdapter;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place, never replaced.
     */
    private ArrayList<EmrgNumber> numbersList = new ArrayList<>();
    /**
     * Milliseconds read from preferences for the current request; the value saved afterwards comes
     * from emrgNumberLastUpdate instead.
     */
    private long lastUpdate;
    /**
     * The server's update time from the latest sync response; saveLastUpdate() reads it, so it
     * must be set before that call.
     */
    private Date emrgNumberLastUpdate;
    private FetchEmrgNumberListTask mTask;
    private InsertEmrgNumbersTask insertEmrgNumbersTask;

    private final String CONNECTION_TAG = "EmrgNumberSync";

    public static Intent newIntent(Context context){
        return new Intent(context, EmrgNumbersListActivity.class);
    }

    @Override
    protected void syncWitServer() {
        // The key joins "emrgNumberUpdate" with the current language, so each language keeps its
        // own sync point; with none stored the sync starts from Server.RELEASE_TIME.
        lastUpdate = mSharedPreferences.getLong("emrgNumberUpdate" + MyApplication.getLanguage(), Server.RELEASE_TIME);
        GsonRequest request = new GsonRequest<>(Request.Method.GET,
                String.format(Server.URLs.EMRG_NUMBER_LIST, Functions.getProperDateFormat(lastUpdate),
                        MyApplication.getLanguage(), MyApplication.getInstance().getToken()),
                null, EmrgNumberSyncResponse.class, syncResponse, errorResponse);
        MyApplication.getInstance().addToRequestQueue(request, CONNECTION_TAG);
    }

    @Override
    protected void fetchFromDB() {
        // A new task is made each call because an AsyncTask-style task can be executed only once.
        mTask = new FetchEmrgNumberListTask(this, emrgNumbersCallbacks);
        mTask.execute((Void[]) null);
    }

    @Override
    protected ArrayAdapter getAdapter() {
        // Created once and reused, since onListReady() calls notifyDataSetChanged() on mAdapter
        // directly and needs it to exist by then.
        if (mAdapter == null)
            mAdapter = new EmrgNumberAdapter(this, R.layout.item_emrg_number, numbersList);
        return mAdapter;
    }

    @Override
    public void customizeLayout() {
        super.customizeLayout();
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged requests and the insert task keeps their callbacks from touching
        // the activity after it is destroyed.
        MyApplication.getInstance().cancelPendingRequests(CONNECTION_TAG);
        if (insertEmrgNumbersTask != null) {
            insertEmrgNumbersTask.cancelTask();
        }
    }

    @Override
    protected int getPageTitle() {
        return R.string.title_activity_emrg_numbers;
    }

    private EmrgNumbersCallbacks emrgNumbersCallbacks = new AbstractEmrgNumbersCallbacks() {
        @Override
        public void onListReady(ArrayList<EmrgNumber> list) {
            super.onListReady(list);
            // Clearing before adding replaces the old rows; the adapter only notices the change
            // through notifyDataSetChanged().
            numbersList.clear();
            numbersList.addAll(list);
            mAdapter.notifyDataSetChanged();
            setLoadingDone();
        }
    };

    private Response.Listener<EmrgNumberSyncResponse> syncResponse = new Response.Listener<EmrgNumberSyncResponse>() {
        @Override
        public void onResponse(EmrgNumberSyncResponse response) {
            emrgNumberLastUpdate = response.updateTime;
            // With items, the timestamp is saved only after the insert task reports success, so a
            // failed insert leaves the old time and the items are requested again next sync.
            if (response.list.size() > 0) {
                insertEmrgNumbersTask = new InsertEmrgNumbersTask(EmrgNumbersListActivity.this,
                        response.list, syncCallbacks);
                insertEmrgNumbersTask.execute((Void[]) null);
            } else {
                saveLastUpdate();
            }
        }
    };

    private Response.ErrorListener errorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            int messageId = VolleyErrorHelper.getErrorCode(error);
            switch (messageId) {
                // The error code is remapped to a string ID; TIME_OUT gets the connection message,
                // while any other code becomes -1 and then the generic message.
                case Server.ErrorCodes.TIME_OUT:
                    messageId = R.string.connection_error_message;
                    break;
                case Server.ErrorCodes.NO_INTERNET:
                    DialogUtils.getInstance().showMessageDialog(EmrgNumbersListActivity.this,
                            R.string.no_internet_title, R.string.no_internet_message, R.string.enable_button, R.string.cancel_button, 0);
                    // Returns early because this case has its own dialog, with enable and cancel
                    // buttons, whose answer reaches onUserDecide().
                    return;
                default:
                    messageId = -1;
                    break;
            }
            if (messageId == -1)
                messageId = R.string.something_went_wrong_message;
            DialogUtils.getInstance().showMessageDialog(EmrgNumbersListActivity.this,
                    R.string.error_title, messageId, -1, R.string.back_button, 0);
        }
    };

    private SyncCallbacks syncCallbacks = new SyncCallbacks() {
        @Override
        public void onItemsInserted() {
            saveLastUpdate();
            // Reloading from the database after insert makes the list show stored rows, including
            // those just inserted.
            fetchFromDB();
        }
    };


    private void saveLastUpdate() {
        // Stored as epoch milliseconds under the same per-language key syncWitServer() reads, so
        // the next sync asks only for changes after this time.
        mEditor.putLong("emrgNumberUpdate" + MyApplication.getLanguage(), emrgNumberLastUpdate.getTime());
        mEditor.commit();
    }

    @Override
    public void onUserDecide(boolean decide, int requestCode) {
        // Only a positive answer opens settings; declining leaves the screen as it is.
        if (decide)
            tryToTurnOnInternet();
    }

    private void tryToTurnOnInternet() {
        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
