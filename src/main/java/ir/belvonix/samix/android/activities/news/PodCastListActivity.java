/*
 * Lists podcast items and plays them one at a time through a single MediaPlayer. On start and on
 * each pull-down, a Volley request asks the server for items newer than the stored per-language
 * update time. A successful response goes to InsertNewsTask, and then onInsertDone saves the new
 * time and reloads the list through FetchPodCastListTask. A tap prepares the item's file
 * asynchronously; onPrepared starts playback and a one-second timer that moves the seek bar.
 * Tapping the same item again toggles pause, and tapping a different one resets the player for it.
 * The fields playingItem, preparing and updateTimer carry the player state across these callbacks.
 */
package ir.belvonix.samix.android.activities.news;

import ir.belvonix.samix.android.constants.Server;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import co.ixrinex.android.connection.helper.VolleyErrorHelper;
import co.ixrinex.android.connection.objects.GsonRequest;
import co.ixrinex.android.util.DialogUtils;
import co.ixrinex.android.util.date.Functions;
import co.ixrinex.android.widgets.MultiSwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BaseListActivity;
import ir.belvonix.samix.android.adapter.NewsListAdapter;
import ir.belvonix.samix.android.dialogs.MessageDialog;
import ir.belvonix.samix.backgroundtasks.FetchPodCastListTask;
import ir.belvonix.samix.backgroundtasks.InsertNewsTask;
import ir.belvonix.samix.callbacks.AbstractNewsCallbacks;
import ir.belvonix.samix.callbacks.NewsCallbacks;
import ir.belvonix.samix.models.NewsModel;
import ir.belvonix.samix.models.response.NewsSyncResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PodCastListActivity
        extends BaseListActivity
        implements MultiSwipeRefreshLayout.CanChildScrollUpCallback,
        MessageDialog.Callbacks,
        InsertNewsTask.Callbacks,
        AdapterView.OnItemClickListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener{

    public static Intent newIntent(Context context) {
        return new Intent(context, PodCastListActivity.class);
    }

    private MultiSwipeRefreshLayout mMultiSwipeRefreshLayout;
    private NewsListAdapter mAdapter;
    private FetchPodCastListTask mTask;
    private ArrayList<NewsModel> newsList = new ArrayList<>();
    private AbsListView.OnScrollListener mScrollListener;

    /**
     * Milliseconds read from preferences under "podcastUpdate" plus the language; it defaults to
     * Server.RELEASE_TIME when nothing has been stored yet.
     */
    private long lastUpdate;
    /**
     * Tag for the sync requests, so that onDestroy can cancel any that are still pending.
     */
    private final String CONNECTION_TAG = "PodCastSync";
    private InsertNewsTask insertNewsTask;
    /**
     * Server time from the latest sync response; it is written to preferences only in
     * onInsertDone, after the rows are inserted.
     */
    private Date podCastLastUpdate;

    /**
     * Id of the selected item, or -1 when nothing is loaded; it returns to -1 on completion and
     * when setting the source fails.
     */
    private long playingItem = -1;
    private MediaPlayer mediaPlayer;
    private SeekBar seekBarProgress;
    /**
     * True from prepareAsync until onPrepared; while it is set, the code skips isPlaying, pause
     * and stop, and a tap on the same item prepares it again instead of toggling.
     */
    private boolean preparing = false;
    /**
     * Duration in milliseconds taken in onPrepared; it is the divisor for the seek bar percentage.
     */
    private int fileLength;



    private View playingItemLayout;
    private View loadingCurrentItemIndicator;
    private TextView playingItemTitle;

    /**
     * Replaced with a new Timer on each onPrepared; it is cancelled before another item starts, on
     * completion and in onDestroy.
     */
    private Timer updateTimer;

    /**************
     /   methods
     /**************/

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_podcast_list;
    }

    @Override
    protected int getPageTitle() {
        return R.string.title_activity_podcast;
    }

    @Override
    protected void fetchFromDB() {
        mTask = new FetchPodCastListTask(this, newsCallbacks);
        mTask.execute((Void[]) null);
    }

    @Override
    protected ArrayAdapter getAdapter() {
        // Created once and then returned unchanged, so every caller shares the adapter that wraps
        // newsList.
        if (mAdapter == null)
            mAdapter = new NewsListAdapter(this, R.layout.podcast_row_layout, newsList, true);

        return mAdapter;
    }

    @Override
    public void customizeLayout() {
        super.customizeLayout();

        mScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Refresh is enabled only when the list is at its top, where it cannot scroll up
                // any further.
                enableDisableSwipeRefresh(
                        !ViewCompat.canScrollVertically(
                                mListView, -1));
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                enableDisableSwipeRefresh(
                        !ViewCompat.canScrollVertically(
                                mListView, -1));
            }
        };
        mListView.setOnScrollListener(mScrollListener);
        mListView.setOnItemClickListener(this);

        seekBarProgress = (SeekBar)findViewById(R.id.player_seek_bar);
        // Progress from the timer and buffering from onBufferingUpdate are both percentages on
        // this bar.
        seekBarProgress.setMax(99);

        // One player serves the whole screen: it is reset between items and released in onDestroy;
        // the prepared listener is attached in setPlayerSource.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);

        playingItemLayout = findViewById(R.id.playing_item_layout);
        loadingCurrentItemIndicator = findViewById(R.id.loading_current_item_indicator);
        playingItemTitle = (TextView) findViewById(R.id.playing_item_title);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Posted so that the spinner is shown and the first sync requested once the current UI
        // work has finished; if the layout has no refresh view, no sync starts here.
        trySetupSwipeRefresh();
        if (mMultiSwipeRefreshLayout != null) {
            mMultiSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mMultiSwipeRefreshLayout.setRefreshing(true);
                    requestDataRefresh();
                }
            });
        }

    }

    private void trySetupSwipeRefresh() {
        mMultiSwipeRefreshLayout = (MultiSwipeRefreshLayout)
                findViewById(R.id.refreshing_indicator);

        if (mMultiSwipeRefreshLayout != null) {
            // With canSwipeRefreshChildScrollUp always false, only enableDisableSwipeRefresh
            // decides whether a pull starts a refresh.
            mMultiSwipeRefreshLayout.setCanChildScrollUpCallback(this);
            mMultiSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestDataRefresh();
                }
            });
        }
    }

    private void requestDataRefresh() {
        // The key carries the language, so each language keeps its own last-update time; the URL
        // template receives that time as a formatted date, then the language and the user token.
        lastUpdate = mSharedPreferences.getLong("podcastUpdate" + MyApplication.getLanguage(), Server.RELEASE_TIME);
        GsonRequest request = new GsonRequest<NewsSyncResponse>(Request.Method.GET,
                String.format(Server.URLs.PODCAST_LIST, Functions.getProperDateFormat(lastUpdate),
                        MyApplication.getLanguage(), MyApplication.getInstance().getToken()),
                null, NewsSyncResponse.class, syncResponse, errorResponse) {

            @Override
            public Priority getPriority() {
                // HIGH puts this request ahead of normal-priority requests in the Volley queue.
                return Priority.HIGH;
            }
        };
        MyApplication.getInstance().addToRequestQueue(request, CONNECTION_TAG);
    }

    protected void enableDisableSwipeRefresh(boolean enable) {
        if (mMultiSwipeRefreshLayout != null) {
            mMultiSwipeRefreshLayout.setEnabled(enable);
        }

    }

    private Response.Listener<NewsSyncResponse> syncResponse = new Response.Listener<NewsSyncResponse>() {
        @Override
        public void onResponse(NewsSyncResponse response) {
            // This activity is the insert callback, so once insertion finishes onInsertDone saves
            // the time held below and reloads the list.
            insertNewsTask = new InsertNewsTask(PodCastListActivity.this, response.list, PodCastListActivity.this, true);
            insertNewsTask.execute((Void[]) null);
            podCastLastUpdate = response.updateTime;
        }
    };

    private Response.ErrorListener errorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // The spinner stops first. No internet shows a dialog with enable and cancel buttons,
            // and confirming it opens Wi-Fi settings through onUserDecide. A timeout shows the
            // connection message, and any other code shows the generic message; in both cases
            // positiveButtonId stays -1.
            setRefreshDone();
            int messageId = -1, titleId, positiveButtonId = -1, negativeButtonId;
            switch (VolleyErrorHelper.getErrorCode(volleyError)) {
                case Server.ErrorCodes.NO_INTERNET:
                    positiveButtonId = R.string.enable_button;
                    negativeButtonId = R.string.cancel_button;
                    titleId = R.string.no_internet_title;
                    messageId = R.string.no_internet_message;
                    DialogUtils.getInstance().showMessageDialog(PodCastListActivity.this, titleId, messageId, positiveButtonId, negativeButtonId, 0);
                    return;
                case Server.ErrorCodes.TIME_OUT:
                    messageId = R.string.connection_error_message;
                    break;
            }
            if (messageId == -1)
                messageId = R.string.something_went_wrong_message;
            titleId = R.string.error_title;
            negativeButtonId = R.string.back_button;
            DialogUtils.getInstance().showMessageDialog(PodCastListActivity.this, titleId, messageId, positiveButtonId, negativeButtonId, 0);
        }
    };

    private void setRefreshDone() {
        if (mMultiSwipeRefreshLayout != null)
            mMultiSwipeRefreshLayout.setRefreshing(false);
    }


    private NewsCallbacks newsCallbacks = new AbstractNewsCallbacks() {
        @Override
        public void onListReady(ArrayList<NewsModel> list) {
            super.onListReady(list);
            // Refilled in place so the adapter keeps the same list instance.
            newsList.clear();
            newsList.addAll(list);
            mAdapter.notifyDataSetChanged();
            setLoadingDone();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Wrapped in try so that the request cancelling and task cancelling below still run if the
        // player throws.
        try {
            if (updateTimer != null)
                updateTimer.cancel();

            if (!preparing && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.reset();
            }
            // Paused or still preparing, the player is let go with the screen.
            mediaPlayer.release();
        } catch (Exception e){
            e.printStackTrace();
        }
        // Cancelled Volley requests deliver no response, so syncResponse and errorResponse do not
        // run after the screen is gone.
        MyApplication.getInstance().cancelPendingRequests(CONNECTION_TAG);
        if (insertNewsTask != null)
            insertNewsTask.cancelTask();
    }


    private void saveLastUpdate() {
        // Relies on podCastLastUpdate having been set by syncResponse; it is only called from
        // onInsertDone.
        mEditor.putLong("podcastUpdate" + MyApplication.getLanguage(), podCastLastUpdate.getTime());
        mEditor.commit();
    }


    /**
     * Called when the user makes a decision in the message dialog.
     *
     * @param confirmed   If the user pressed the "confirm" button, this is true. If the user pressed
     *                    "cancel", it is false.
     * @param requestCode The request code originally supplied to the dialog.
     */
    @Override
    public void onUserDecide(boolean confirmed, int requestCode) {
        // The request code is not checked: any confirm opens Wi-Fi settings, and in this class
        // only the no-internet dialog is given a confirm label.
        if (confirmed)
            tryToTurnOnInternet();
    }

    private void tryToTurnOnInternet() {
        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        return false;
    }

    @Override
    public void onInsertDone() {
        // The spinner stops, the new update time is stored, and the list is reread so the inserted
        // rows appear.
        setRefreshDone();
        saveLastUpdate();
        fetchFromDB();
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p/>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example with ids 5 and 7. With nothing selected, a tap on item 5 takes the else branch;
        // because playingItem is -1 the player bar is shown, and 5 starts preparing. Once it is
        // prepared, tapping 5 pauses and resumes it. Tapping 7 then cancels the timer, stops and
        // resets the player, and prepares 7.
        NewsModel current = newsList.get(position);
        try {
            if (!preparing && current.id == playingItem) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.pause();
                else
                    mediaPlayer.start();
            } else {
                if (updateTimer != null)
                    updateTimer.cancel();

                if (playingItem > 0) {
                    if (!preparing && mediaPlayer.isPlaying())
                        mediaPlayer.stop();
                    // reset returns the player to the idle state, which setDataSource requires
                    // before a new source can be set.
                    mediaPlayer.reset();
                } else
                    showPlayingLayout(true);

                playingItem = current.id;
                setPlayerSource(newsList.get(position).fileURI);
                playingItemTitle.setText(newsList.get(position).title);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setPlayerSource(String playerSource){
        try {
            mediaPlayer.setDataSource(playerSource.startsWith("http://") || playerSource.startsWith("https://") ? playerSource : "http://" + playerSource);
            mediaPlayer.prepareAsync();
            preparing = true;
            mediaPlayer.setOnPreparedListener(this);
            // The loading indicator stays visible until onPrepared hides it.
            showLoadingCurrentItem(true);
        } catch (Exception e) {
            Log.e("Alex Sample", "Error : " + e.toString());
            // Nothing plays: the player is cleared for the next tap and the user told.
            mediaPlayer.reset();
            // Clearing the selection means the next tap is treated as a fresh start.
            playingItem = -1;
            showPlayingLayout(false);
            DialogUtils.getInstance().showMessageDialog(this, R.string.error_title, R.string.something_went_wrong_message, -1, R.string.back_button, 0);
        }
    }

    /**
     * Called to update status in buffering a media stream received through progressive HTTP download.
     * The received buffering percentage indicates how much of the content has been buffered or played.
     * For example a buffering update of 80 percent when half the content
     * has already been played indicates that the next 30 percent of the
     * content to play has been buffered.
     *
     * @param mp      the MediaPlayer the update pertains to
     * @param percent the percentage (0-100) of the content
     */

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Updates at 0 percent are ignored.
        if (percent > 0)
            seekBarProgress.setSecondaryProgress(percent);
    }

    /**
     * Called when the end of a media source has been reached during playback.
     *
     * @param mp the MediaPlayer that reached the end of the file
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reset, not released: the next tap plays on it from the start.
        mp.stop();
        mp.reset();
        // With playingItem back at -1, the next tap on any item, the same one included, prepares
        // it from the beginning.
        playingItem = -1;
        showPlayingLayout(false);
        if (updateTimer != null)
            updateTimer.cancel();
    }

    /**
     * Called when the media file is ready for playback.
     *
     * @param mp the MediaPlayer that is ready for playback
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        showLoadingCurrentItem(false);
        // The duration is stored before the timer starts, because every progress tick divides by
        // it.
        fileLength = mp.getDuration();
        mp.start();
        preparing = false;
        primarySeekBarProgressUpdater();
    }

    private void primarySeekBarProgressUpdater() {
        // The task runs immediately and then every 1000 ms on the timer's own thread, and passes
        // each update to the UI thread; for example, at 30000 ms of a 120000 ms file the bar is
        // set to 30000 * 100 / 120000 = 25.
        updateTimer = new Timer("progress Updater");
        updateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        seekBarProgress.setProgress(
                                mediaPlayer.getCurrentPosition() * 100 / fileLength); // This math construction give a percentage of "was playing"/"song length"
                    }
                });
            }
        }, 0, 1000);
    }


    private void showPlayingLayout(boolean show){
        playingItemLayout.setVisibility(show? View.VISIBLE: View.GONE);

    }

    private void showLoadingCurrentItem(boolean show){
        loadingCurrentItemIndicator.setVisibility(show? View.VISIBLE: View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
