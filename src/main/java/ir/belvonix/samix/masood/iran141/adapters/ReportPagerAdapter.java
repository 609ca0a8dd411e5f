/*
 * Supplies two report pages whose titles come from R.array.report_titles. Each page is a
 * ReportFragment built from the location passed to the constructor, plus a flag that is true only
 * for the first page.
 */
package ir.belvonix.samix.masood.iran141.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.google.android.gms.maps.model.LatLng;

import ir.belvonix.samix.android.R;
import ir.belvonix.samix.masood.iran141.activities.fragments.ReportFragment;

public class ReportPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles;
    private ReportFragment reportAccidentFragment;
    private ReportFragment reportProblemFrahment;
    private LatLng currentLocation;

    public ReportPagerAdapter(FragmentManager fm, Context context, LatLng currentLocation) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.report_titles);
        this.currentLocation = currentLocation;
    }

    @Override
    public Fragment getItem(int position) {
        // While reportAccidentFragment is null, each call builds a new fragment: position 0 passes
        // true and position 1 passes false. currentLocation must be non-null here.
        return this.reportAccidentFragment == null ?
        ReportFragment.newInstance(
                position == 0,
                currentLocation.latitude,
                currentLocation.longitude
                ) : reportAccidentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // Fixed at two pages, so report_titles needs at least two entries for getPageTitle.
        return 2;
    }
}
