/*
 * List screen base. BaseActivity.onCreate builds the layout through customizeLayout, which binds
 * the list, the loading views and the subclass adapter. Only then does this onCreate call
 * fetchFromDB to load data, and subclasses call setLoadingDone once loading ends.
 */
package ir.belvonix.samix.android.activities.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.belvonix.samix.android.R;

public abstract class BaseListActivity extends BaseActivity {

    protected ListView mListView;
    protected TextView mLoadingTextView;
    protected ProgressBar mLoadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so mListView and its adapter already exist when data arrives.
        fetchFromDB();

    }

    @Override
    public void customizeLayout() {
        mListView = (ListView) findViewById(android.R.id.list);
        mLoadingIndicator = (ProgressBar) findViewById(R.id.loading_indicator);
        mLoadingTextView = (TextView) findViewById(R.id.loading_message);

        mListView.setEmptyView(findViewById(R.id.empty_view));
        // getAdapter is called once here, so subclasses should return the adapter they later fill
        // and pass to updateListView.
        mListView.setAdapter(getAdapter());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_base_list;
    }

    protected abstract ArrayAdapter getAdapter();
    protected abstract void fetchFromDB();

    protected void updateListView(ArrayAdapter adapter) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Hides the spinner and replaces the loading text with the no-items message, which the empty
     * view shows if the list has no rows.
     */
    protected void setLoadingDone(){
        mLoadingIndicator.setVisibility(View.GONE);
        mLoadingTextView.setText(R.string.no_items);
    }
}
