/*
 * Loads rescue vehicle companies from AndroidRescueVehicleCompanyDao off the UI thread and hands
 * them to a RescueVehicleCoCallbacks in onPostExecute on the UI thread. The DAO is opened and
 * closed inside doInBackground. cancelTask nulls the callback so the result is ignored.
 */
package ir.belvonix.samix.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import ir.belvonix.samix.callbacks.RescueVehicleCoCallbacks;
import ir.belvonix.samix.dao.android.AndroidRescueVehicleCompanyDao;
import ir.belvonix.samix.models.RescueVehicleCompany;

import java.util.ArrayList;

public class FetchRescueVehicleCompaniesListTask extends AsyncTask<Void, Void, ArrayList<RescueVehicleCompany>> {

    private RescueVehicleCoCallbacks rvCoCallbacks;
    private Context mContext;

    public FetchRescueVehicleCompaniesListTask(Context context, RescueVehicleCoCallbacks   callbacks) {
        this.rvCoCallbacks = callbacks;
        this.mContext = context;
    }

    @Override
    protected ArrayList<RescueVehicleCompany> doInBackground(Void... params) {
        // A new DAO is used per run and closed straight after the list query.
        AndroidRescueVehicleCompanyDao dao = new AndroidRescueVehicleCompanyDao(mContext);
        ArrayList<RescueVehicleCompany> list = dao.list();
        dao.close();
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<RescueVehicleCompany> rvCoList) {
        super.onPostExecute(rvCoList);
        // Skipped after cancelTask, so a late result does not reach a gone listener.
        if (rvCoCallbacks != null) {
            rvCoCallbacks.onListReady(rvCoList);
        }
    }

    /**
     * Clears the listener only; it does not interrupt the query.
     */
    public void cancelTask() {
        this.rvCoCallbacks = null;
    }
}
