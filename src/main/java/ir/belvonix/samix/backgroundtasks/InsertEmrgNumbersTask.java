/*
 * Saves a batch of emergency numbers through AndroidEmrgNumberDao on a worker thread and then
 * calls SyncCallbacks.onItemsInserted on the UI thread. Each item goes through insertOrUpdate on
 * its own. The passed list is used directly. cancelTask keeps the completion call from firing.
 */
package ir.belvonix.samix.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import ir.belvonix.samix.callbacks.SyncCallbacks;
import ir.belvonix.samix.dao.android.AndroidEmrgNumberDao;
import ir.belvonix.samix.models.EmrgNumber;

import java.util.ArrayList;

public class InsertEmrgNumbersTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private SyncCallbacks callbacks;
    private ArrayList<EmrgNumber> emrgNumberList;

    public InsertEmrgNumbersTask(Context context, ArrayList<EmrgNumber> emrgNumbers, SyncCallbacks callbacks) {
        this.context = context;
        this.emrgNumberList = emrgNumbers;
        this.callbacks = callbacks;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Read once before the loop, so the list must not change size during the run.
        int len = emrgNumberList.size();
        AndroidEmrgNumberDao dao = new AndroidEmrgNumberDao(context);
        for (int i = 0; i < len; i++) {
            // Separate write per number; there is no enclosing transaction.
            dao.insertOrUpdate(emrgNumberList.get(i));
        }
        dao.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Null after cancelTask, and then the finished batch is not reported.
        if (callbacks != null) {
            callbacks.onItemsInserted();
        }
    }

    /**
     * Does not halt the writes already underway.
     */
    public void cancelTask() {
        this.callbacks = null;
    }

    public interface Callbacks {

        void onInsertDone();
    }
}
