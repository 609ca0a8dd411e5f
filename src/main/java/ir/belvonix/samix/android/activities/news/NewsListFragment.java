/*
 * Shows a list of news items and keeps the host screen's swipe-to-refresh turned on only while the
 * list is scrolled to its top. customizeLayout connects an adapter to newsList, and fetchFromDB
 * starts a FetchNewsListTask whose callback refills that same list and refreshes the adapter. The
 * host activity must be a NewsActivity: onAttach casts to it, and the scroll listener, item clicks
 * and the visibility hint all call into it. A tap opens the item in the host on tablets and in a
 * separate detail activity on phones.
 */
package ir.belvonix.samix.android.activities.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BaseListFragment;
import ir.belvonix.samix.android.adapter.NewsListAdapter;
import ir.belvonix.samix.backgroundtasks.FetchNewsListTask;
import ir.belvonix.samix.callbacks.AbstractNewsCallbacks;
import ir.belvonix.samix.callbacks.NewsCallbacks;
import ir.belvonix.samix.models.NewsModel;

import java.util.ArrayList;

public class NewsListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key for the flag that each FetchNewsListTask started here receives.
     */
    private static final String ARG_CACHED = "cached";
    private boolean cached;

    private NewsListAdapter mAdapter;
    private FetchNewsListTask mTask;

    /**
     * Filled in place with clear and addAll, so the instance handed to the adapter in
     * customizeLayout keeps holding the current items.
     */
    private ArrayList<NewsModel> newsList = new ArrayList<>();
    private AbsListView.OnScrollListener scrollLisnter;
    private ir.belvonix.samix.masood.iran141.activities.NewsActivity mNewsActivity;

    private int lastFirst = 0;


    // sub activity context
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is any other activity, so this fragment can only
        // be attached to a NewsActivity.
        mNewsActivity = (ir.belvonix.samix.masood.iran141.activities.NewsActivity) activity;
    }

    /**
     * Passing the flag through arguments rather than a field lets Android restore it when it
     * recreates the fragment.
     */
    public static NewsListFragment newInstance(boolean cached) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CACHED, cached);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requires the arguments set by newInstance, and falls back to false if the key is absent;
        // the flag is read before super.onCreate so it is already set while that call runs.
        cached = getArguments().getBoolean(ARG_CACHED, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void customizeLayout() {
        mAdapter = new NewsListAdapter(mActivity, R.layout.news_row_layout, newsList, false);
        scrollLisnter = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // canScrollVertically(mListView, -1) is false only when the list cannot move
                // further up, that is, when it is at its top, so refresh is enabled there and
                // disabled anywhere lower.
                mNewsActivity.enableDisableSwipeRefresh(!ViewCompat.canScrollVertically(mListView, -1));
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mNewsActivity.enableDisableSwipeRefresh(!ViewCompat.canScrollVertically(mListView, -1));
            }
        };

        // The two true flags pause image loading both while dragging and while flinging, and the
        // wrapper passes each scroll event on to scrollLisnter.
        mListView.setOnScrollListener(new PauseOnScrollListener(MyApplication.imageLoader, true, true,
                scrollLisnter));

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void fetchFromDB() {
        // Each call makes a new task and mTask keeps only the latest one, so onDestroy cancels
        // just that task.
        mTask = new FetchNewsListTask(mActivity, newsCallbacks, cached);
        mTask.execute((Void[]) null);
    }

    private NewsCallbacks newsCallbacks = new AbstractNewsCallbacks() {
        @Override
        public void onListReady(ArrayList<NewsModel> list) {
            super.onListReady(list);
            newsList.clear();
            newsList.addAll(list);
            mAdapter.notifyDataSetChanged();
            setLoadingDone();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mTask is null if no fetch was ever started.
        if (mTask != null)
            mTask.cancelTask();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A boolean resource picks the layout mode: on tablets the detail goes to the host pane;
        // otherwise a new activity opens with a slide-in animation.
        if (getResources().getBoolean(R.bool.isTablet))
            mNewsActivity.displayNewsDetail(newsList.get(position));
        else {
            mActivity.startActivity(NewsDetailActivity.getIntent(mActivity, newsList.get(position)));
            mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    public void refreshItems() {
        fetchFromDB();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the list view exists, so the swipe state is only
        // synced once mListView is set.
        if (isVisibleToUser && mListView != null) {
            mNewsActivity.enableDisableSwipeRefresh(!ViewCompat.canScrollVertically(mListView, -1));
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.base_list;
    }
}
