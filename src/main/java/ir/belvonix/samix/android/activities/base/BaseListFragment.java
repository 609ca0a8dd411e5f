/*
 * Fragment counterpart of the list activity base. onCreateView inflates the subclass layout, binds
 * the list and loading views, then calls customizeLayout and fetchFromDB in that order before
 * returning the root view. Subclasses call setLoadingDone when loading ends.
 */
package ir.belvonix.samix.android.activities.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;

public abstract class BaseListFragment extends BaseFragment {

    protected ListView mListView;
    protected LayoutInflater mInflater;
    protected TextView mLoadingTextView;
    protected ProgressBar mLoadingIndicator;
    protected View root;

    protected abstract int getLayoutResource();
    protected abstract void fetchFromDB();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        MyApplication.checkLanguage(getActivity());
        // The layout must contain android.R.id.list and R.id.loading_indicator; both are used
        // later without a null check.
        root = inflater.inflate(getLayoutResource(), container, false);
        mListView = (ListView) root.findViewById(android.R.id.list);
        mLoadingIndicator = (ProgressBar) root.findViewById(R.id.loading_indicator);
        mLoadingTextView = (TextView) root.findViewById(R.id.loading_message);

        mListView.setEmptyView(root.findViewById(R.id.empty_view));
        customizeLayout();
        // Loading starts only after customizeLayout, so subclasses can attach their adapter first.
        fetchFromDB();
        return root;

    }
    protected abstract void customizeLayout();
    /**
     * Hides the spinner and shows the no-items text in the loading message view.
     */
    protected void setLoadingDone(){
        mLoadingIndicator.setVisibility(View.GONE);
        mLoadingTextView.setText(R.string.no_items);
    }
}
