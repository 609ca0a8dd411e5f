/*
 * Stores a batch of news models through AndroidNewsDao on a worker thread, first stamping each
 * with the isPodcast flag given to the constructor. The same task therefore saves both news and
 * podcasts, which FetchNewsListTask and FetchPodCastListTask read back. Completion is reported
 * through the nested Callbacks interface on the UI thread unless cancelTask has run.
 */
package ir.belvonix.samix.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import ir.belvonix.samix.dao.android.AndroidNewsDao;
import ir.belvonix.samix.models.NewsModel;

import java.util.ArrayList;

public class InsertNewsTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private Callbacks callbacks;
    private ArrayList<NewsModel> newsList;
    private boolean isPodCast;

    public InsertNewsTask(Context context, ArrayList<NewsModel> newsModels, Callbacks callbacks, boolean isPodcast) {
        this.context = context;
        this.newsList = newsModels;
        this.callbacks = callbacks;
        this.isPodCast = isPodcast;
    }

    @Override
    protected Void doInBackground(Void... params) {
        int len = newsList.size();
        AndroidNewsDao dao = new AndroidNewsDao(context);
        for (int i = 0; i < len; i++) {
            NewsModel newsModel = newsList.get(i);
            // Overwrites the flag on the caller's own model objects before saving, so every item
            // in one batch gets the same value.
            newsModel.isPodcast = isPodCast;
            // Written one by one with no transaction around the batch.
            dao.insertOrUpdate(newsModel);
        }
        dao.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Null after cancelTask, so onInsertDone is not called.
        if (callbacks != null) {
            callbacks.onInsertDone();
        }
    }

    public void cancelTask() {
        this.callbacks = null;
    }

    /**
     * Listener type this task reports to once all items have been written.
     */
    public interface Callbacks {

        void onInsertDone();
    }
}
