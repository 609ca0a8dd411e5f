/*
 * Shows news in pager tabs and syncs the news from the server. After creation, a posted runnable
 * shows the refresh indicator and requests news newer than a stored, language-specific timestamp;
 * pulling down to refresh sends the same request. On success the returned list goes to
 * InsertNewsTask and the response time is kept. onInsertDone then stops the indicator, saves that
 * time and asks the adapter to refresh its fragments. On error the indicator stops and a dialog
 * appears. A click on the no-internet dialog's button opens the Wi-Fi settings through
 * onUserDecide.
 */
package ir.belvonix.samix.android.activities.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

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
import ir.belvonix.samix.android.activities.base.BasePagerActivity;
import ir.belvonix.samix.android.adapter.NewsPagerAdapter;
import ir.belvonix.samix.android.constants.Server;
import ir.belvonix.samix.android.dialogs.MessageDialog;
import ir.belvonix.samix.backgroundtasks.InsertNewsTask;
import ir.belvonix.samix.models.response.NewsSyncResponse;

import java.util.Date;

public class NewsActivity extends BasePagerActivity implements MultiSwipeRefreshLayout.CanChildScrollUpCallback, InsertNewsTask.Callbacks, MessageDialog.Callbacks {
    private InsertNewsTask insertNewsTask;
    /**
     * Time from the latest response; it is written to preferences only after the insert finishes.
     */
    private Date newLastUpdate;
    /**
     * Milliseconds of the last saved sync, read again before each request; Server.RELEASE_TIME
     * when nothing is stored yet.
     */
    private long lastUpdate;
    private NewsPagerAdapter mAdapter;
    private MultiSwipeRefreshLayout multiSwipeRefreshLayout;
    private final String CONNECTION_TAG = "NewsSync";


    public static Intent newIntent(Context context) {
        return new Intent(context, NewsActivity.class);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_news;
    }


    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        if (mAdapter == null)
            mAdapter = new NewsPagerAdapter(getSupportFragmentManager(), this);
        return mAdapter;
    }


    @Override
    protected int getPageTitle() {
        return R.string.title_activity_news;
    }


    @Override
    protected void customizeLayout() {
        super.customizeLayout();
        // Only the scroll state is used; the scroll and selection callbacks are left empty.
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {

            }


            @Override
            public void onPageScrollStateChanged(int state) {
                // Swipe refresh is disabled while the pager is dragging or settling, so a
                // horizontal swipe is not taken as a pull-down.
                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
        // The screen opens on the second page, index 1.
        mViewPager.setCurrentItem(1);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        trySetupSwipeRefresh();
        if (multiSwipeRefreshLayout != null) {
            // Posting delays the first refresh until the layout's message queue runs it, after the
            // view is attached and can show the indicator.
            multiSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    multiSwipeRefreshLayout.setRefreshing(true);
                    requestDataRefresh();
                }
            });
        }
    }


    private void trySetupSwipeRefresh() {
        multiSwipeRefreshLayout = (MultiSwipeRefreshLayout) findViewById(R.id.refreshing_indicator);
        if (multiSwipeRefreshLayout != null) {
            // Set the callback that tells the layout whether its child can scroll up.
            multiSwipeRefreshLayout.setCanChildScrollUpCallback(this);

            multiSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestDataRefresh();
                }
            });
        }
    }


    private void requestDataRefresh() {
        // The key is "newsUpdate" plus the language, the same key saveLastUpdate writes.
        lastUpdate = mSharedPreferences.getLong("newsUpdate" + MyApplication.getLanguage(), Server.RELEASE_TIME);
        // The stored time is formatted by getProperDateFormat; the HIGH priority override lets
        // Volley dispatch this request ahead of queued normal-priority ones.
        GsonRequest<NewsSyncResponse> gsonRequest = new GsonRequest<NewsSyncResponse>(Request.Method.GET,
                String.format("https://api.provider.example/api/news?lastUpdate=%s&lang=%s&pk=%s", Functions.getProperDateFormat(lastUpdate), MyApplication.getLanguage(), MyApplication.getInstance().getToken()), null, NewsSyncResponse.class, syncResponse, errorResponse) {
            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        MyApplication.getInstance().addToRequestQueue(gsonRequest, CONNECTION_TAG);
    }


    private void setRefreshDone() {
        if (multiSwipeRefreshLayout != null)
            multiSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Returning true stops the refresh layout from starting a refresh on a pull.
     */
    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // The shown tab's list: scrolled down, it scrolls back up before a pull refreshes.
        View page = mAdapter.getItem(mViewPager.getCurrentItem()).getView();
        // Direction -1 asks whether the list can scroll up; the result is false while the current
        // page's view has not been created.
        return page != null && ViewCompat.canScrollVertically(page.findViewById(android.R.id.list), -1);
    }


    protected void enableDisableSwipeRefresh(boolean enable) {
        if (multiSwipeRefreshLayout != null) {
            multiSwipeRefreshLayout.setEnabled(enable);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().cancelPendingRequests(CONNECTION_TAG);
        if (insertNewsTask != null)
            insertNewsTask.cancelTask();
    }

    /**
     * Receive successful response, store List of received items into DB.
     * Inserting task will done in background to avoid ANR.
     * After insertion is done we fetch and show data.
     */
    private Response.Listener<NewsSyncResponse> syncResponse = new Response.Listener<NewsSyncResponse>() {
        @Override
        public void onResponse(NewsSyncResponse response) {
            // The activity is passed as the task's callback, which arrives in onInsertDone.
            insertNewsTask = new InsertNewsTask(NewsActivity.this, response.list, NewsActivity.this, false);
            insertNewsTask.execute((Void[]) null);
            newLastUpdate = response.updateTime;
        }
    };
    /**
     * Inform user that any error has been occur
     */
    private Response.ErrorListener errorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            setRefreshDone();
            int resMessage = -1;
            // A timeout picks a connection message. No internet shows its own dialog with an
            // enable button and returns early. Any other code falls through to the generic
            // message.
            switch (VolleyErrorHelper.getErrorCode(error)) {
                case Server.ErrorCodes.TIME_OUT:
                    resMessage = R.string.connection_error_message;
                    break;
                case Server.ErrorCodes.NO_INTERNET:
                    DialogUtils.getInstance().showMessageDialog(NewsActivity.this,
                            R.string.no_internet_title, R.string.no_internet_message, R.string.enable_button, R.string.cancel_button, 0);
                    return;
            }
            // -1 means no case matched, so the generic error text is used.
            if (resMessage == -1)
                resMessage = R.string.something_went_wrong_message;
            DialogUtils.getInstance().showMessageDialog(NewsActivity.this,
                    R.string.error_title, resMessage, -1, R.string.back_button, 0);
        }
    };


    /**
     * Notice user that inserting to DB is done
     */
    @Override
    public void onInsertDone() {
        // Stops the indicator, saves newLastUpdate and then refreshes the pages, so the next
        // request asks only for news newer than this sync.
        setRefreshDone();
        saveLastUpdate();
        mAdapter.notifyFragments();
    }


    private void saveLastUpdate() {
        mEditor.putLong("newsUpdate" + MyApplication.getLanguage(), newLastUpdate.getTime());
        mEditor.commit();
    }


    @Override
    public void onUserDecide(boolean buttonClicked, int requestCode) {
        // requestCode is not checked, so a button click reported by any dialog opens the Wi-Fi
        // settings.
        if (buttonClicked)
            tryToTurnOnInternet();
    }


    private void tryToTurnOnInternet() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
