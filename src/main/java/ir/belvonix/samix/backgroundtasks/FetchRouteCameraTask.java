/*
 * Finds the speed cameras that lie along a route. On a worker thread it loads all CAMERA points
 * from AndroidPointDao and keeps those within TOLERANCE_DISTANCE metres of the polyline passed in.
 * The survivors go to a CameraCallbacks on the UI thread. The route list is stored as given, and
 * cancelTask drops delivery of the result.
 */
package ir.belvonix.samix.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import ir.belvonix.samix.callbacks.CameraCallbacks;
import ir.belvonix.samix.dao.android.AndroidPointDao;
import ir.belvonix.samix.models.PointModel;

import java.util.ArrayList;

public class FetchRouteCameraTask extends AsyncTask<Void, Void, ArrayList<PointModel>> {

    private CameraCallbacks cameraCallbacks;
    private Context mContext;
    /**
     * Vertices of the route polyline that the cameras are tested against.
     */
    private ArrayList<LatLng> points;
    /**
     * Tolerance handed to PolyUtil in metres: a camera 150 m from the nearest route segment is
     * kept, one 250 m away is dropped.
     */
    private final int TOLERANCE_DISTANCE = 200; // in meters

    public FetchRouteCameraTask(Context context, CameraCallbacks callbacks, ArrayList<LatLng> points) {
        this.cameraCallbacks = callbacks;
        this.mContext = context;
        this.points = points;
    }

    @Override
    protected ArrayList<PointModel> doInBackground(Void... params) {
        AndroidPointDao dao = new AndroidPointDao(mContext);
        ArrayList<Integer> types = new ArrayList<>();
        types.add(PointModel.Types.CAMERA);
        ArrayList<PointModel> list = dao.listByTypes(types);
        // The DAO is closed before filtering, since the rest of the work needs no database.
        dao.close();
        ArrayList<PointModel> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Geodesic test against every segment of the path, so the cost grows with cameras
            // times route vertices; an empty path matches no camera.
            if (PolyUtil.isLocationOnPath(new LatLng(list.get(i).latitude, list.get(i).longitude), points, true, TOLERANCE_DISTANCE)) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<PointModel> pointModels) {
        super.onPostExecute(pointModels);
        // Null after cancelTask, so the filtered list is dropped.
        if (cameraCallbacks != null) {
            cameraCallbacks.onListReady(pointModels);
        }
    }

    /**
     * Does not stop the filtering; only the callback is removed.
     */
    public void cancelTask() {
        this.cameraCallbacks = null;
    }
}
