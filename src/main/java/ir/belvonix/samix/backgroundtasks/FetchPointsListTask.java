/*
 * Loads stored points from AndroidPointDao on a worker thread, optionally limited to one type, and
 * passes them to a CameraCallbacks on the UI thread. The type is fixed in the constructor and
 * turned into the type list that listByTypes takes. cancelTask suppresses delivery.
 */
package ir.belvonix.samix.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import ir.belvonix.samix.callbacks.CameraCallbacks;
import ir.belvonix.samix.dao.android.AndroidPointDao;
import ir.belvonix.samix.models.PointModel;

import java.util.ArrayList;

public class FetchPointsListTask extends AsyncTask<Void, Void, ArrayList<PointModel>> {

    private CameraCallbacks cameraCallbacks;
    private Context mContext;
    /**
     * Zero or below means no type is added to the filter list.
     */
    private int type;

    public FetchPointsListTask(Context context, CameraCallbacks callbacks, int type) {
        this.cameraCallbacks = callbacks;
        this.mContext = context;
        this.type = type;
    }

    @Override
    protected ArrayList<PointModel> doInBackground(Void... params) {
        AndroidPointDao dao = new AndroidPointDao(mContext);
        ArrayList<Integer> types = new ArrayList<>();
        // For example, type 3 sends [3], while type 0 sends an empty list to listByTypes.
        if (type > 0) {
            types.add(type);
        }
        ArrayList<PointModel> list = dao.listByTypes(types);
        dao.close();
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<PointModel> pointModels) {
        super.onPostExecute(pointModels);
        // Null after cancelTask, in which case the points are dropped.
        if (cameraCallbacks != null) {
            cameraCallbacks.onListReady(pointModels);
        }
    }

    /**
     * Only detaches the callback; the DAO query still completes.
     */
    public void cancelTask() {
        this.cameraCallbacks = null;
    }
}
