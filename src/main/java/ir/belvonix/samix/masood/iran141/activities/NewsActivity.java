/*
 * Shows news in a tabbed pager with pull-to-refresh, and refreshes once by itself after the screen
 * is created. A refresh reads the last stored update time for the current language, which defaults
 * to Server.RELEASE_TIME. It then asks the server for news since that time at high priority.
 * InsertNewsTask stores the reply, and its onInsertDone stops the spinner, saves the reply's
 * update time and tells the pager fragments to refresh. Errors stop the spinner and show a dialog.
 * For a no-internet error, a positive answer that reaches onUserDecide opens the Wi-Fi settings.
 * Pull-to-refresh is turned off while the pager is moving sideways.
 */
package ir.belvonix.samix.masood.iran141.activities;

import ir.belvonix.samix.android.constants.Server;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import ir.belvonix.samix.android.dialogs.MessageDialog;
import ir.belvonix.samix.backgroundtasks.InsertNewsTask;
import ir.belvonix.samix.masood.iran141.activities.fragments.NewsDetailFragment;
import ir.belvonix.samix.models.NewsModel;
import ir.belvonix.samix.models.response.NewsSyncResponse;

import java.util.ArrayList;
import java.util.Date;

public class NewsActivity extends BasePagerActivity implements MultiSwipeRefreshLayout.CanChildScrollUpCallback, InsertNewsTask.Callbacks, MessageDialog.Callbacks {

    private NewsPagerAdapter mAdapter;
    private MultiSwipeRefreshLayout multiSwipeRefreshLayout;
    /**
     * This is kept so onDestroy can cancel an insert that is still running.
     */
    private InsertNewsTask insertNewsTask;

    /**
     * This is the time sent to the server, read from preferences on each refresh.
     */
    private long lastUpdate;
    /**
     * The update time from the latest reply. saveLastUpdate writes it once the insert has
     * finished, not when the reply arrives.
     */
    private Date newLastUpdate;


    private final String CONNECTION_TAG = "NewsSync";


    private Response.Listener<NewsSyncResponse> syncResponse = new Response.Listener<NewsSyncResponse>() {
        @Override
        public void onResponse(NewsSyncResponse response) {
            // The fourth argument is passed as false; its meaning lies inside InsertNewsTask. The
            // activity itself is the callback that receives onInsertDone.
            insertNewsTask = new InsertNewsTask(NewsActivity.this, response.list, NewsActivity.this, false);
            insertNewsTask.execute((Void[]) null);
            newLastUpdate = response.updateTime;
        }
    };

    private Response.ErrorListener errorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The spinner is stopped first, so it stops on every error path, including the early
            // return below.
            setRefreshDone();
            // -1 means no specific message has been chosen yet; any error code other than the two
            // handled ones falls through to the generic message.
            int messageResource = -1;
            int errorCode = VolleyErrorHelper.getErrorCode(error);
            switch (errorCode) {
                // No internet gets its own dialog with an enable button, and returns so the
                // generic error dialog is not shown as well.
                case Server.ErrorCodes.NO_INTERNET:
                    DialogUtils.getInstance().showMessageDialog(NewsActivity.this, R.string.no_internet_title, R.string.no_internet_message, R.string.enable_button, R.string.cancel_button, 0);
                    return;
                case Server.ErrorCodes.TIME_OUT:
                    messageResource = R.string.connection_error_message;
                    break;

            }
            if (messageResource == -1)
                messageResource = R.string.something_went_wrong_message;
            DialogUtils.getInstance().showMessageDialog(NewsActivity.this, R.string.error_title, messageResource, -1, R.string.back_button, 0);

        }
    };


    public static Intent newIntent(final Context context) {
        return new Intent(context, NewsActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_news;
    }

    @Override
    protected int getPageTitle() {
        return R.string.title_activity_news;
    }

    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        if (mAdapter == null) {
            // The adapter is made once; canSwipeRefreshChildScrollUp and onInsertDone use this
            // same field.
            mAdapter = new NewsPagerAdapter(getSupportFragmentManager(), this);
        }
        return mAdapter;
    }

    @Override
    protected void customizeLayout() {
        super.customizeLayout();
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Refresh is allowed only when the pager is idle, so a sideways drag between tabs
                // cannot also start a pull-to-refresh.
                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
        // The pager opens on the second tab (index 1) instead of the first.
        mViewPager.setCurrentItem(1);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        trySetupSwipeRefresh();
        // auto refresh on first load
        if (multiSwipeRefreshLayout != null) {
            // Posting to the view runs the work from its message queue, after the current setup
            // steps have finished, so the spinner shows once the layout is ready.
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
        // The indicator may be missing from the layout, so every use of it below checks for null
        // first.
        multiSwipeRefreshLayout = (MultiSwipeRefreshLayout) findViewById(R.id.refreshing_indicator);
        if (multiSwipeRefreshLayout != null) {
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
        // The key is built per language, the same way as in saveLastUpdate. Before the first save,
        // the request asks for everything since Server.RELEASE_TIME.
        lastUpdate = mSharedPreferences.getLong("newsUpdate" + MyApplication.getLanguage(), Server.RELEASE_TIME);
        GsonRequest request = new GsonRequest<NewsSyncResponse>(
                Request.Method.GET,
                String.format(Server.URLs.NEWS_LIST,
                        Functions.getProperDateFormat(lastUpdate),
                        MyApplication.getLanguage(),
                        MyApplication.getInstance().getToken()),
                null,
                NewsSyncResponse.class,
                syncResponse,
                errorResponse) {
            // High priority makes the request queue serve this refresh before normal-priority
            // requests that are waiting.
            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        MyApplication.getInstance().addToRequestQueue(request, CONNECTION_TAG);
    }

    private void setRefreshDone() {
        if (multiSwipeRefreshLayout != null)
            multiSwipeRefreshLayout.setRefreshing(false);
    }

    public void enableDisableSwipeRefresh(boolean enable) {
        if (multiSwipeRefreshLayout != null)
            multiSwipeRefreshLayout.setEnabled(enable);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().cancelPendingRequests(CONNECTION_TAG);
        if (insertNewsTask != null)
            insertNewsTask.cancelTask();
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // The shown tab's list: scrolled down, it scrolls back up before a pull refreshes.
        View page = mAdapter.getItem(mViewPager.getCurrentItem()).getView();
        // The -1 direction asks whether the list can still scroll upward. While it can, a pull
        // scrolls the list instead of refreshing.
        return page != null && ViewCompat.canScrollVertically(page.findViewById(android.R.id.list), -1);
    }

    @Override
    public void onInsertDone() {
        setRefreshDone();
        // The time is saved only after a successful insert, so a failed or cancelled refresh asks
        // again from the older time next time.
        saveLastUpdate();
        // The fragments are refreshed last, after the new rows and their time are stored.
        mAdapter.notifyFragments();
    }

    private void saveLastUpdate() {
        mEditor.putLong("newsUpdate" + MyApplication.getLanguage(), newLastUpdate.getTime());
        mEditor.commit();
    }

    @Override
    public void onUserDecide(boolean positive, int dialogFlag) {
        // Only the dialog's positive button acts; dialogFlag is not checked, so every dialog that
        // reports to this activity is handled the same way.
        if (positive)
            tryToTurnOnInternet();
    }


    public void displayNewsDetail(NewsModel model) {
        NewsDetailFragment detailFragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("selectedNews", model);
        detailFragment.setArguments(args);
        // replace leaves one detail fragment in the news_detail container, holding the chosen item
        // under "selectedNews".
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.news_detail, detailFragment)
                .commit();
    }


    private void tryToTurnOnInternet() {
        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

}
