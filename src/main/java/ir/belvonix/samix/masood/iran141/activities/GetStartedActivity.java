/*
 * Shows a swipeable introduction of images on first launch, then leads to the map screen.
 * customizeLayout() loads the image array, binds a fragment pager adapter and circle indicator to
 * the ViewPager, and clears the "firstTime" preference. Each page is an ImageFragment that gets a
 * Drawable directly and also the image's resource ID in its arguments, so it can rebuild the image
 * after the system restores it. The skip button and the back key both start the map screen,
 * finish, and play the same slide transition.
 */
package ir.belvonix.samix.masood.iran141.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BaseActivity;

import me.relex.circleindicator.CircleIndicator;

public class GetStartedActivity extends BaseActivity {

    /**
     * Kept open for the activity's lifetime because pages are built lazily; it is recycled in
     * onDestroy().
     */
    private TypedArray getStartedImagesArray;

    private ViewPager startedSlider;

    @Override
    protected int getPageTitle() {
        return 0;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_get_started;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, GetStartedActivity.class);
    }

    @Override
    protected void customizeLayout() {
        getStartedImagesArray = getResources().obtainTypedArray(R.array.get_started_images);
        startedSlider = (ViewPager) findViewById(R.id.vp_started_pager);
        startedSlider.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                ImageFragment item = new ImageFragment();
                // The drawable is passed directly for speed, while the resource ID in the
                // arguments is the copy that survives fragment recreation.
                item.setImageDrawable(getStartedImagesArray.getDrawable(position));
                Bundle args = new Bundle();
                // getResourceId returns 0 when the entry is not a resource, which ImageFragment
                // would then try to load.
                args.putInt(ImageFragment.ARG_IMAGE, getStartedImagesArray.getResourceId(position, 0));
                item.setArguments(args);
                return item;
            }

            @Override
            public int getCount() {
                // The count is fixed, so the get_started_images array must have at least eight
                // entries or getItem fails on a missing index.
                return 8;
            }
        });
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.ci_indicator);
        indicator.setViewPager(startedSlider);
        // The slides are shown once; later starts open the map.
        mEditor.putBoolean("firstTime", false);
        mEditor.commit();
    }

    @Override
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.fab_skip:
                // Skipping goes straight to the map and finishes this screen, so back from the map
                // does not return here.
                startActivity(MapActivity.getIntent(this));
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getStartedImagesArray.recycle();
    }

    @Override
    public void onBackPressed() {
        startActivity(MapActivity.getIntent(this));
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        // The map screen is already started and this activity finished before super runs, so the
        // back key leads forward to the map instead of leaving the app.
        super.onBackPressed();
    }

    public static class ImageFragment extends Fragment {
        /**
         * Argument key for the image resource ID, the only page state that outlives a recreated
         * fragment.
         */
        private static final String ARG_IMAGE = "image";

        private Drawable imageDrawable;
        private ImageView image;

        public void setImageDrawable(Drawable imageDrawable) {
            this.imageDrawable = imageDrawable;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Runs before inflating so the page's views are created under the language the
            // application selects.
            MyApplication.checkLanguage(getActivity());
            View rootView = inflater.inflate(R.layout.camera_images_gallery_item, container, false);
            image = (ImageView) rootView.findViewById(android.support.design.R.id.image);
            // A slide the system restored has only its arguments.
            if (imageDrawable == null)
                imageDrawable = ContextCompat.getDrawable(getActivity(), getArguments().getInt(ARG_IMAGE));
            image.setImageDrawable(imageDrawable);
            return rootView;
        }
    }
}
