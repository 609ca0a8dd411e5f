/*
 * Writes a batch of cities to AndroidCityDao on a worker thread, one insertOrUpdate per item, then
 * signals SyncCallbacks.onItemsInserted on the UI thread. The list reference is stored as given,
 * so the caller should not change it while the task runs. cancelTask suppresses the completion
 * signal.
 */
package ir.belvonix.samix.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import ir.belvonix.samix.callbacks.SyncCallbacks;
import ir.belvonix.samix.dao.android.AndroidCityDao;
import ir.belvonix.samix.models.CityModel;

import java.util.ArrayList;

public class InsertCityListTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    /**
     * The empty list is replaced by the constructor argument.
     */
    private ArrayList<CityModel> cityList = new ArrayList<>();
    private SyncCallbacks syncCallbacks;

    public InsertCityListTask(Context context, ArrayList<CityModel> cityModels, SyncCallbacks syncCallbacks) {
        this.context = context;
        this.cityList = cityModels;
        this.syncCallbacks = syncCallbacks;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AndroidCityDao cityDao = new AndroidCityDao(context);

        // The size is read once, so the loop assumes the list is not resized meanwhile.
        int len = cityList.size();
        for (int i = 0; i < len; i++) {
            // Each city is written separately, with no transaction around the batch.
            cityDao.insertOrUpdate(cityList.get(i));
        }

        cityDao.close();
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
     * The inserts continue; only the notification is skipped.
     */
    public void cancelTask() {
        this.syncCallbacks = null;
    }

}
