/*
 * Saves a batch of rescue vehicle companies through AndroidRescueVehicleCompanyDao on a worker
 * thread, item by item with insertOrUpdate, and then signals SyncCallbacks.onItemsInserted on the
 * UI thread. The DAO is opened and closed within doInBackground. cancelTask removes the listener
 * so no completion signal is sent.
 */
package ir.belvonix.samix.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import ir.belvonix.samix.callbacks.SyncCallbacks;
import ir.belvonix.samix.dao.android.AndroidRescueVehicleCompanyDao;
import ir.belvonix.samix.models.RescueVehicleCompany;

import java.util.ArrayList;

public class InsertRescueVehicleCompaniesTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private SyncCallbacks callbacks;
    private ArrayList<RescueVehicleCompany> rvCompanies;

    public InsertRescueVehicleCompaniesTask(Context context, ArrayList<RescueVehicleCompany> vehicleCompanies, SyncCallbacks callbacks) {
        this.context = context;
        this.rvCompanies = vehicleCompanies;
        this.callbacks = callbacks;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Read once before opening the DAO, so the caller must not resize the list while the task
        // runs.
        int len = rvCompanies.size();
        AndroidRescueVehicleCompanyDao dao = new AndroidRescueVehicleCompanyDao(context);
        for (int i = 0; i < len; i++) {
            // One write per company with no transaction around the batch.
            dao.insertOrUpdate(rvCompanies.get(i));
        }
        dao.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // After cancelTask this is null and the finished batch goes unreported.
        if (callbacks != null) {
            callbacks.onItemsInserted();
        }
    }

    /**
     * Only stops the notification, not the writes.
     */
    public void cancelTask() {
        this.callbacks = null;
    }

    public interface Callbacks {

        void onInsertDone();
    }
}
