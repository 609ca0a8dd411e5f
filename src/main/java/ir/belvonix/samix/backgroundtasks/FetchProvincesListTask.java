/*
 * Reads the province list with AndroidProvinceDao on a worker thread, sorts it by ProvinceModel's
 * natural ordering, and delivers it to a ProvinceCallbacks on the UI thread. Sorting happens after
 * the DAO is closed, so the database is not held open during it. cancelTask keeps a late result
 * from reaching the listener.
 */
package ir.belvonix.samix.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import ir.belvonix.samix.callbacks.ProvinceCallbacks;
import ir.belvonix.samix.dao.android.AndroidProvinceDao;
import ir.belvonix.samix.models.ProvinceModel;

import java.util.ArrayList;
import java.util.Collections;

public class FetchProvincesListTask extends AsyncTask<Void, Void, ArrayList<ProvinceModel>> {

    private ProvinceCallbacks provinceCallbacks;
    private Context mContext;

    public FetchProvincesListTask(Context context, ProvinceCallbacks callbacks) {
        this.mContext = context;
        this.provinceCallbacks = callbacks;
    }

    @Override
    protected ArrayList<ProvinceModel> doInBackground(Void... params) {
        AndroidProvinceDao dao = new AndroidProvinceDao(mContext);
        ArrayList<ProvinceModel> provinceModels = dao.list();
        dao.close();
        try {
            // Uses compareTo on ProvinceModel; an exception here, such as from a null list, is
            // printed and the list is returned as it stands.
            Collections.sort(provinceModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provinceModels;
    }

    @Override
    protected void onPostExecute(ArrayList<ProvinceModel> provinceModels) {
        super.onPostExecute(provinceModels);
        // Null after cancelTask, so the sorted list is discarded.
        if (provinceCallbacks != null) {
            provinceCallbacks.onListReady(provinceModels);
        }
    }

    /**
     * The background load and sort still run; only the callback is removed.
     */
    public void cancelTask() {
        this.provinceCallbacks = null;
    }
}
