/*
 * Supplies a view pager with one CameraImageFragment per camera image from the list passed in at
 * construction. When the caller gives a click listener, every page uses it. Otherwise a tap opens
 * CameraImagesActivity on the full list at the tapped image, with a slide transition. getItem and
 * getCount both read the list each time they are called.
 */
package ir.belvonix.samix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.camera.CameraImagesActivity;
import ir.belvonix.samix.android.activities.map.google.CameraImageFragment;
import ir.belvonix.samix.models.response.CameraImage;

import java.util.ArrayList;

public class CameraPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * This list drives both the page count and the content of each page; a null list gives zero
     * pages.
     */
    private ArrayList<CameraImage> cameraImages;
    private boolean                clickable;
    private boolean                displayThumbnail;
    private View.OnClickListener   onClickListener;
    private Context                mContext;

    public CameraPagerAdapter(
            FragmentManager fm,
            Context mContext,
            ArrayList<CameraImage> cameraImages,
            boolean displayThumbnail,
            boolean clickable,
            View.OnClickListener onClickListener) {
        super(fm);
        this.cameraImages = cameraImages;
        this.clickable = clickable;
        this.displayThumbnail = displayThumbnail;
        this.onClickListener= onClickListener;
        this.mContext=mContext;
    }

    @Override
    public Fragment getItem(final int position) {
        // A caller's listener is passed on unchanged to every page. Only when it is null does each
        // page get its own listener, which captures that page's position.
        if (onClickListener != null) {
            return CameraImageFragment.newInstance(
                    cameraImages.get(position),
                    displayThumbnail,
                    clickable,
                    onClickListener);
        } else
            return CameraImageFragment.newInstance(
                    cameraImages.get(position),
                    displayThumbnail,
                    clickable,
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            // For example, tapping page 3 starts the gallery with all the images
                            // and index 3. The transition call must come after startActivity, and
                            // the cast needs mContext to be an Activity.
                            mContext.startActivity(
                                    CameraImagesActivity.getIntent(mContext, cameraImages, position));
                            ((Activity)mContext).overridePendingTransition(
                                    R.anim.push_right_in,
                                    R.anim.push_right_out);
                        }
                    }
            );
    }

    @Override public int getCount() {
        return cameraImages != null ? cameraImages.size() : 0;
    }
}
