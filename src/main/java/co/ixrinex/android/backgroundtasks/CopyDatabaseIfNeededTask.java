package co.ixrinex.android.backgroundtasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyDatabaseIfNeededTask extends AsyncTask<Void, Void, Boolean> {

    private final String LOG_TAG = "copyDatabaseIfNeeded";
    /**
     * This string is the preference key that marks a version as handled. Changing it makes the
     * next run delete and recopy the database and clear every preference in "iran141".
     */
    private final String LAST_VERSION = "7.0.0";
    private DataBaseCallbacks callback;
    private Context context;

    public interface DataBaseCallbacks {
        void onCopyDone(boolean result);
    }

    public CopyDatabaseIfNeededTask (Context appContext, DataBaseCallbacks callbacks) {
        callback = callbacks;
        context = appContext;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        //Create database folder if it's not exists

        File databasePath = new File(this.context.getFilesDir().getParentFile().getPath()
                + "/databases");
        if (!databasePath.exists()) {
            try {
                databasePath.mkdir();
            }
            catch (Exception e) {
                return false;
            }
        }

        //Check if it is a new version that means it it a fresh install of an upgrade
        SharedPreferences preferences = context.getSharedPreferences("iran141", Context.MODE_PRIVATE);
        // If the flag is missing, this version has not been handled yet, as on a fresh install or
        // an upgrade.
        boolean isNewVersion = !preferences.getBoolean(LAST_VERSION, false);

        File database = context.getDatabasePath("iran141.s3db");
        // check if we need to delete the database file and clear the preferences
        if (isNewVersion && database.exists()) {
            // Deleting the file makes the copy step below install the bundled asset again. A
            // failed delete ends the task with false.
            if (!deleteDataBaseFile(database)) {
                return false;
            }

            //Clear all preferences and mark this version as handled
            SharedPreferences.Editor prefEditor = preferences.edit();
            // An editor applies clear() before its puts, so the version flag set next survives the
            // clear.
            prefEditor.clear();
            prefEditor.putBoolean(LAST_VERSION, true);
            prefEditor.apply();

        }

        //copy database if not exists
        if (!database.exists()) {
            try {
                // The copy runs only when the file is missing, so an existing database is kept on
                // later runs.
                copyDataBase(database, "iran141.s3db");
                // A fresh install's copy handles this version too, so the next run keeps it.
                preferences.edit().putBoolean(LAST_VERSION, true).apply();
            }
            catch (Exception e) {
                // A partial copy is removed, so the next run copies the asset again.
                database.delete();
                return false;
            }
        }


        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // With no callback, the result is dropped.
        if (callback != null)
            callback.onCopyDone(result);
    }

    private boolean deleteDataBaseFile(File aDatabase) {
        return aDatabase.delete();
    }

    private void copyDataBase (File destPath, String fileName) throws IOException {

        // Both streams are closed however the copy ends.
        try (InputStream inputStream    = context.getAssets().open(fileName);
             OutputStream outputStream  = new FileOutputStream(destPath)) {

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, and each pass copies at most 1024 bytes.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();
        }
    }

}
