/*
 * Loads the stored emergency number list through AndroidEmrgNumberDao off the UI thread and passes
 * it to an EmrgNumbersCallbacks in onPostExecute, which runs on the UI thread. cancelTask nulls
 * the listener so a late result is ignored.
 */
package ir.belvonix.samix.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import ir.belvonix.samix.callbacks.EmrgNumbersCallbacks;
import ir.belvonix.samix.dao.android.AndroidEmrgNumberDao;
import ir.belvonix.samix.models.EmrgNumber;

import java.util.ArrayList;

public class FetchEmrgNumberListTask extends AsyncTask<Void, Void, ArrayList<EmrgNumber>> {

    private EmrgNumbersCallbacks emrgNumbersCallbacks;
    private Context mContext;

    public FetchEmrgNumberListTask(Context context, EmrgNumbersCallbacks callbacks) {
        this.emrgNumbersCallbacks = callbacks;
        this.mContext = context;
    }

    @Override
    protected ArrayList<EmrgNumber> doInBackground(Void... params) {
        // A fresh DAO is opened and closed around the single list call.
        AndroidEmrgNumberDao dao = new AndroidEmrgNumberDao(mContext);
        ArrayList<EmrgNumber> list = dao.list();
        dao.close();
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<EmrgNumber> emrgNumbers) {
        super.onPostExecute(emrgNumbers);
        // Skipped once cancelTask has run, so a closed screen is not called back.
        if (emrgNumbersCallbacks != null) {
            emrgNumbersCallbacks.onListReady(emrgNumbers);
        }
    }

    /**
     * Does not stop doInBackground; it only prevents delivery.
     */
    public void cancelTask() {
        this.emrgNumbersCallbacks = null;
    }
}
