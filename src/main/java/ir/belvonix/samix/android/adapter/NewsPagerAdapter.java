/*
 * Serves a fixed two-tab pager of NewsListFragment pages: archived news at position 0 and active
 * news at position 1. Tab titles come from a string array resource. Each fragment is kept in a
 * field so that notifyFragments can ask both tabs to refresh their items.
 */
package ir.belvonix.samix.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.news.NewsListFragment;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {

    private NewsListFragment activeNews;
    private NewsListFragment archivedNews;

    private String[] titles;

    public NewsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        titles= context.getResources().getStringArray(R.array.news_titles);
    }

    @Override
    public Fragment getItem(int position) {

        // Position 0 creates its fragment with true and position 1 with false. Each is created
        // once and then returned from its field.
        switch (position){
            case 0:
                if(archivedNews==null)
                    archivedNews=NewsListFragment.newInstance(true);
                return archivedNews;
            case 1:
                if(activeNews==null)
                    activeNews=NewsListFragment.newInstance(false);
                return activeNews;
        }

        return NewsListFragment.newInstance(position==0);
    }

    /**
     * After the screen is recreated the pager gets back the tabs the system restored, without
     * getItem; they are cached too, so notifyFragments refreshes the tabs that are shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NewsListFragment fragment = (NewsListFragment) super.instantiateItem(container, position);
        if (position == 0)
            archivedNews = fragment;
        else
            activeNews = fragment;
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The news_titles array needs at least two entries, one per tab.
        return titles[position];
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Goes through getItem, so a tab with no cached fragment gets a new one created before
     * refreshItems is called on it.
     */
    public void notifyFragments(){
       ((NewsListFragment)getItem(0)).refreshItems();
       ((NewsListFragment)getItem(1)).refreshItems();
    }
}
