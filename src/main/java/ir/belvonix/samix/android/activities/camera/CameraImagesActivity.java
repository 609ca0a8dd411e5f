/*
 * Full-screen pager of camera images. The caller builds the intent with getIntent, onCreate
 * unpacks the photo list and start index, and the inherited setup then creates the adapter and
 * jumps to the chosen page.
 */
package ir.belvonix.samix.android.activities.camera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BasePagerActivity;
import ir.belvonix.samix.android.adapter.CameraPagerAdapter;
import ir.belvonix.samix.models.response.CameraImage;

import java.util.ArrayList;

public class CameraImagesActivity extends BasePagerActivity {

    private static final String ARG_PHOTOS = "photos";
    private static final String ARG_SELECTED_ITEM = "selectedItem";
    private ArrayList<CameraImage> photos;
    private int currentItemIndex = 0;
    private CameraPagerAdapter mAdapter;

    /**
     * The start index is stored under "ind", the same key gatherNeededData reads.
     */
    public static Intent getIntent(Context context, ArrayList<CameraImage> photos, int selectedItem) {
        Intent intent = new Intent(context, CameraImagesActivity.class);
        intent.putExtra(ARG_PHOTOS, photos);
        intent.putExtra("ind", selectedItem);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because that call reaches customizeLayout and
        // getAdapter, which need photos and currentItemIndex.
        gatherNeededData(getIntent().getExtras());
        super.onCreate(savedInstanceState);
    }

    private void gatherNeededData(Bundle args) {
        photos = args.getParcelableArrayList(ARG_PHOTOS);
        currentItemIndex = args.getInt("ind");
    }

    @Override
    protected void customizeLayout() {
        super.customizeLayout();
        // Keeps up to five pages on each side of the current one alive, so nearby images are not
        // rebuilt when swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setCurrentItem(currentItemIndex);

        // Lets this screen rotate with the user's setting, replacing the fixed orientation
        // BaseActivity applied in onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    protected FragmentStatePagerAdapter getAdapter() {
        // Created once and reused; the click listener passed in does nothing.
        if (mAdapter == null) mAdapter = new CameraPagerAdapter(getSupportFragmentManager(), this, photos, false, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return mAdapter;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_camera_images;
    }

    @Override
    protected int getPageTitle() {
        return R.string.title_activity_camera_images;
    }
}
