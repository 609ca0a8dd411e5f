/*
 * Runs an AsyncTask on the shared thread pool so that tasks run in parallel instead of queueing on
 * the default serial executor.
 */
package co.ixrinex.android.functions;

import android.os.AsyncTask;

public class AsyncTaskExecutor {
    public static<T> void execute(AsyncTask<T, ?, ?> task, T... params){
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
