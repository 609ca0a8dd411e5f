/*
 * Saves a batch of map points of one category through AndroidPointDao on a worker thread. Certain
 * categories are wiped first so the new batch replaces what was stored, and the whole batch runs
 * in a single transaction on the handle from getPointDataBase. When it finishes,
 * SyncCallbacks.onItemsInserted fires on the UI thread whether the transaction committed or rolled
 * back. cancelTask suppresses that call.
 */
package ir.belvonix.samix.backgroundtasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import ir.belvonix.samix.callbacks.SyncCallbacks;
import ir.belvonix.samix.dao.android.AndroidPointDao;
import ir.belvonix.samix.models.PointModel;

import java.util.ArrayList;

public class InsertPointsTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ArrayList<PointModel> pointList;
    private SyncCallbacks callbacks;
    /**
     * Selects whether old records are deleted first; the points themselves are saved as given.
     */
    private int category;

    public InsertPointsTask(Context context, SyncCallbacks callbacks, ArrayList<PointModel> pointModels, int category) {
        this.context = context;
        this.callbacks = callbacks;
        this.pointList = pointModels;
        this.category = category;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AndroidPointDao dao = new AndroidPointDao(context);
        int len = pointList.size();

        SQLiteDatabase db = dao.getPointDataBase();
        // One transaction covers the clearing and the whole batch. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls both back, so the category
        // keeps its points. The exception is only logged.
        db.beginTransaction();
        try {
            // these categories have their stored records cleared before inserting
            if(category == PointModel.Types.OBSTRUCTION
                    || category == PointModel.Types.ACCIDENT
                    || category == PointModel.Types.ROAD_WORKSHOP
                    || category == PointModel.Types.REDUCE_SPEED
                    || category == PointModel.Types.WEATHER
                    || category == PointModel.Types.RESCUE_VEHICLES
                    ) {
                // For one of these categories, 5 stored ACCIDENT points and a batch of 2 leave 2
                // stored. A category not listed, such as CAMERA, keeps its stored rows and only
                // gains or updates entries.
                dao.deleteRecords(category);
            }
            for (int i = 0; i < len; i++) {
                dao.insertOrUpdate(pointList.get(i));
            }
            // Marks the work for commit; it is only reached if the delete and every insert
            // returned normally.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Closed only after endTransaction, so the transaction is finished before the DAO is
        // closed.
        dao.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (callbacks != null) {
            // Runs even after a rollback, so the signal means the task finished, not that the
            // points were saved.
            callbacks.onItemsInserted();
        }
    }

    public void cancelTask() {
        // Leaves the transaction and writes running; only the notification is dropped.
        this.callbacks = null;
    }
}
