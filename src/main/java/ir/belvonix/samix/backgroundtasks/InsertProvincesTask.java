/*
 * Writes a batch of provinces to AndroidProvinceDao on a worker thread, one insertOrUpdate each,
 * then calls SyncCallbacks.onItemsInserted on the UI thread. The list reference is used as passed
 * in. cancelTask keeps the completion callback from firing.
 */
package ir.belvonix.samix.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import ir.belvonix.samix.callbacks.SyncCallbacks;
import ir.belvonix.samix.dao.android.AndroidProvinceDao;
import ir.belvonix.samix.models.ProvinceModel;

import java.util.ArrayList;

public class InsertProvincesTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ArrayList<ProvinceModel> provinces;
    private SyncCallbacks syncCallbacks;

    public InsertProvincesTask(Context context, ArrayList<ProvinceModel> provinces, SyncCallbacks syncCallbacks) {
        this.context = context;
        this.provinces = provinces;
        this.syncCallbacks = syncCallbacks;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AndroidProvinceDao dao = new AndroidProvinceDao(context);
        // Captured once, so the list is assumed not to change size during the loop.
        int len = provinces.size();
        for (int i = 0; i < len; i++) {
            // Each province is written separately with no transaction, so items already written
            // stay stored if a later one fails.
            dao.insertOrUpdate(provinces.get(i));
        }
        dao.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Null after cancelTask, so completion is not reported.
        if (syncCallbacks != null) {
            syncCallbacks.onItemsInserted();
        }
    }

    /**
     * The background writes still finish.
     */
    public void cancelTask() {
        this.syncCallbacks = null;
    }
}
