/*
 * Tabbed pager base. customizeLayout, called from BaseActivity.onCreate once the content view is
 * set, attaches the subclass adapter to R.id.pager and links the optional tab strip to it.
 */
package ir.belvonix.samix.android.activities.base;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import co.ixrinex.android.widgets.PagerSlidingTabStrip;

import ir.belvonix.samix.android.R;

public abstract class BasePagerActivity extends BaseActivity {

    protected PagerSlidingTabStrip mTabs;
    protected ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void customizeLayout() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(getAdapter());
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Layouts without R.id.tabs still get a working pager, only without tabs.
        if (mTabs != null) mTabs.setViewPager(mViewPager);
    }

    protected abstract FragmentStatePagerAdapter getAdapter();

}
