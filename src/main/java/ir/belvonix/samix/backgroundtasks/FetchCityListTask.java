/*
 * Reads the city list from AndroidCityDao on an AsyncTask worker thread and hands it to a
 * CityCallbacks on the UI thread in onPostExecute. The caller starts it with execute. cancelTask
 * stops the result from being delivered.
 */
package ir.belvonix.samix.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import ir.belvonix.samix.callbacks.CityCallbacks;
import ir.belvonix.samix.dao.android.AndroidCityDao;
import ir.belvonix.samix.models.CityModel;

import java.util.ArrayList;

public class FetchCityListTask extends AsyncTask<Void, Void, ArrayList<CityModel>> {

    private CityCallbacks cityCallbacks;
    private Context context;

    public FetchCityListTask(Context context, CityCallbacks callbacks) {
        this.context = context;
        this.cityCallbacks = callbacks;
    }

    @Override
    protected ArrayList<CityModel> doInBackground(Void... params) {
        // The DAO is created and closed within this one call, so no database handle outlives the
        // query.
        AndroidCityDao cityDao = new AndroidCityDao(context);
        ArrayList<CityModel> cityModels = cityDao.list();
        cityDao.close();
        return cityModels;
    }

    @Override
    protected void onPostExecute(ArrayList<CityModel> cityModels) {
        super.onPostExecute(cityModels);
        // Null after cancelTask, and then the loaded list is simply dropped.
        if (cityCallbacks != null) {
            cityCallbacks.onListReady(cityModels);
        }
    }

    /**
     * Only clears the callback; the query still runs to the end.
     */
    public void cancelTask() {
        this.cityCallbacks = null;
    }
}
