/*
 * Fetches news items through AndroidNewsDao on a worker thread and reports them to a NewsCallbacks
 * on the UI thread. The showCached flag from the constructor is passed unchanged to dao.list.
 * cancelTask detaches the listener.
 */
package ir.belvonix.samix.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import ir.belvonix.samix.callbacks.NewsCallbacks;
import ir.belvonix.samix.dao.android.AndroidNewsDao;
import ir.belvonix.samix.models.NewsModel;

import java.util.ArrayList;

public class FetchNewsListTask extends AsyncTask<Void, Void, ArrayList<NewsModel>> {

    private NewsCallbacks newsCallbacks;
    private Context mContext;
    /**
     * Fixed at construction and handed to dao.list; the task itself never branches on it.
     */
    private boolean cached;

    public FetchNewsListTask(Context context, NewsCallbacks callbacks, boolean showCached) {
        this.cached = showCached;
        this.newsCallbacks = callbacks;
        this.mContext = context;
    }

    @Override
    protected ArrayList<NewsModel> doInBackground(Void... params) {
        // The DAO is opened for this single query and closed before the result is returned.
        AndroidNewsDao dao = new AndroidNewsDao(mContext);
        ArrayList<NewsModel> list = dao.list(cached);
        dao.close();
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<NewsModel> newsModels) {
        super.onPostExecute(newsModels);
        // After cancelTask this is null and the list is discarded.
        if (newsCallbacks != null) {
            newsCallbacks.onListReady(newsModels);
        }
    }

    /**
     * Clears only the listener; the background query continues.
     */
    public void cancelTask() {
        this.newsCallbacks = null;
    }
}
