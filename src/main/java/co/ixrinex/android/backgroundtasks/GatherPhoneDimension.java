/*
 * Measures the default display's width and height in pixels on a background thread, saves them as
 * "deviceWidth" and "deviceHeight" in the "iran141" preferences, and then passes them to an
 * optional callback on the UI thread. The width and height fields are set in doInBackground and
 * read in onPostExecute, so the callback gets exactly the values that were stored.
 */
package co.ixrinex.android.backgroundtasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class GatherPhoneDimension extends AsyncTask<Void,Void,Void> {
    private DeviceDimensCallbacks deviceDimensCallbacks;
    Context context;
    int width;
    int height;
    SharedPreferences pref;
    public interface DeviceDimensCallbacks{
        void onDimensReady(int widthP,int heightP);
    }
    public GatherPhoneDimension(Context aContext,DeviceDimensCallbacks ddc){
        deviceDimensCallbacks = ddc;
        context = aContext;
    }
    @Override
    protected Void doInBackground(Void... params) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Before API 13 Display has no getSize, so the older getWidth and getHeight calls are
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width=display.getWidth();
            height=display.getHeight();
        }
        else {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        }
        saveToPreferences();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (deviceDimensCallbacks!=null){
            deviceDimensCallbacks.onDimensReady(width,height);
        }
    }
    private void saveToPreferences() {
        pref = context.getSharedPreferences("iran141", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("deviceWidth", width);
        editor.putInt("deviceHeight", height);
        // commit writes synchronously, and this runs on the worker thread, so the values are
        // stored before the callback fires.
        editor.commit();
    }
}
