/*
 * Loads podcast entries with AndroidNewsDao.podCastList on a worker thread and delivers them
 * through the same NewsCallbacks type the news list uses. InsertNewsTask stores these rows with
 * isPodcast set. cancelTask makes onPostExecute drop the result.
 */
package ir.belvonix.samix.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import ir.belvonix.samix.callbacks.NewsCallbacks;
import ir.belvonix.samix.dao.android.AndroidNewsDao;
import ir.belvonix.samix.models.NewsModel;

import java.util.ArrayList;

public class FetchPodCastListTask extends AsyncTask<Void, Void, ArrayList<NewsModel>> {

    private NewsCallbacks newsCallbacks;
    private Context mContext;

    public FetchPodCastListTask(Context context, NewsCallbacks callbacks) {
        this.newsCallbacks = callbacks;
        this.mContext = context;
    }

    @Override
    protected ArrayList<NewsModel> doInBackground(Void... params) {
        AndroidNewsDao dao = new AndroidNewsDao(mContext);
        // Podcasts share the news DAO and model and are read with a separate query method.
        ArrayList<NewsModel> list = dao.podCastList();
        dao.close();
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<NewsModel> newsModels) {
        super.onPostExecute(newsModels);
        // Null after cancelTask, so nothing is delivered.
        if (newsCallbacks != null) {
            newsCallbacks.onListReady(newsModels);
        }
    }

    /**
     * Stops delivery only, not the query.
     */
    public void cancelTask() {
        this.newsCallbacks = null;
    }
}
