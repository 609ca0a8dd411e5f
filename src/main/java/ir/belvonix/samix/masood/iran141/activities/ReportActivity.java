/*
 * Builds the intent that opens the two report forms for a map location and hosts them in a pager.
 * newIntent stores the latitude and longitude as extras, and getAdapter reads them back once to
 * create a ReportPagerAdapter, which it caches so later calls get the same adapter. Answers from a
 * MessageDialog come back through onUserDecide, which passes them on to the first ReportFragment
 * held by the fragment manager.
 */
package ir.belvonix.samix.masood.iran141.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.google.android.gms.maps.model.LatLng;

import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BasePagerActivity;
import ir.belvonix.samix.android.dialogs.MessageDialog;
import ir.belvonix.samix.masood.iran141.activities.fragments.ReportFragment;
import ir.belvonix.samix.masood.iran141.adapters.ReportPagerAdapter;

/**
 * The two report forms of ReportPagerAdapter, for the location the map gives.
 */
public class ReportActivity extends BasePagerActivity implements MessageDialog.Callbacks {

    private static final String ARG_LATITUDE = "latitude";
    private static final String ARG_LONGITUDE = "longitude";

    private ReportPagerAdapter mAdapter;

    public static Intent newIntent(Context context, LatLng currentLocation) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(ARG_LATITUDE, currentLocation.latitude);
        intent.putExtra(ARG_LONGITUDE, currentLocation.longitude);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_report;
    }

    @Override
    protected int getPageTitle() {
        return R.string.title_activity_report;
    }

    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        if (mAdapter == null) {
            // A missing extra reads as 0, so an intent not made by newIntent gives a LatLng of 0,
            // 0. Building the adapter only when mAdapter is null means the extras are read once
            // per activity instance.
            mAdapter = new ReportPagerAdapter(getSupportFragmentManager(), this, new LatLng(
                    getIntent().getDoubleExtra(ARG_LATITUDE, 0), getIntent().getDoubleExtra(ARG_LONGITUDE, 0)));
        }
        return mAdapter;
    }

    /**
     * The result dialog of a sent report answers the activity; the form decides what follows.
     */
    @Override
    public void onUserDecide(boolean userDecision, int code) {
        // The loop stops at the first ReportFragment found. When none is attached, the decision
        // goes nowhere.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReportFragment) {
                ((ReportFragment) fragment).onUserDecide(userDecision, code);
                return;
            }
        }
    }
}
