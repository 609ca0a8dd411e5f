/*
 * Shows one camera image, with its date and time, inside a fragment. newInstance packs the image,
 * a thumbnail flag and a clickable flag into the arguments bundle, and onCreate reads them back
 * before onCreateView uses them. onCreateView inflates the layout, fills in the date and time, and
 * starts an asynchronous load through the shared image loader. When a load completes, the progress
 * view is hidden and the shown drawable is added once to the static list on BaseMapActivity.
 */
package ir.belvonix.samix.android.activities.map.google;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.ixrinex.android.util.date.Functions;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.camera.CameraImagesActivity;
import ir.belvonix.samix.masood.iran141.activities.base.BaseMapActivity;
import ir.belvonix.samix.models.response.CameraImage;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This fragment shows camera image (thumb or real)
 *
 */
public class CameraImageFragment extends Fragment {

	private static final String ARG_IMAGE = "imageURL";
	private static final String ARG_IS_THUMB = "isThumb";
	private static final String ARG_CLICKABLE = "clickable";

	/**
	 * These three fields are filled in onCreate from the arguments bundle, so they come back when
	 * the system recreates the fragment.
	 */
	private CameraImage imageInfo;
	private boolean dispThumb;
	private boolean clickable;

	/**
	 * Held only in this field, not in the arguments bundle, so it is set by newInstance and is not
	 * restored with the other settings; a restored fragment has none.
	 */
	private View.OnClickListener onClickListener;

	public void setOnClickListener(View.OnClickListener listener) {
		this.onClickListener = listener;
	}

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them; settings
	 * travel in the arguments instead.
	 */
	public CameraImageFragment() {

	}

	public static CameraImageFragment newInstance(CameraImage cameraImage, boolean isThumb, boolean clickable,
	                                              View.OnClickListener onClickListener) {
		CameraImageFragment fragment = new CameraImageFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_IMAGE, cameraImage);
		args.putBoolean(ARG_IS_THUMB, isThumb);
		args.putBoolean(ARG_CLICKABLE, clickable);
		fragment.setArguments(args);
		fragment.setOnClickListener(onClickListener);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments bundle that newInstance sets; the image must be present because
		// onCreateView reads its fields without a null check.
		imageInfo = getArguments().getParcelable(ARG_IMAGE);
		dispThumb = getArguments().getBoolean(ARG_IS_THUMB);
		clickable = getArguments().getBoolean(ARG_CLICKABLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MyApplication.checkLanguage(getActivity());
		final View root =
				inflater.inflate(R.layout.camera_image, container, false);

		TextView date = (TextView) root.findViewById(R.id.date);
		TextView time = (TextView) root.findViewById(R.id.time);
		// The last argument is true only when the current language equals "fa", ignoring case.
		date.setText(Functions.generateCameraDate(imageInfo.date, getActivity(), MyApplication.getLanguage().equalsIgnoreCase("fa")));
		time.setText(Functions.generateCameraTime(imageInfo.date, getActivity()));

		final ImageView cameraImage = (ImageView) root.findViewById(R.id.camera_view);
		// disp true means the full photo is loaded. The thumbnail is used only when dispThumb is
		// set and thumbURL is non-null, non-empty and not the literal text "null". For example,
		// dispThumb true with thumbURL "" still loads photoURI.
		boolean disp = true;
		if (dispThumb) {
			if (imageInfo.thumbURL != null) {
				if (imageInfo.thumbURL.length() != 0) {
					if (!imageInfo.thumbURL.equals("null")) {
						disp = false;
					}
				}
			}
		}
		// Only onLoadingComplete does any work, so on failure or cancellation the progress view
		// stays visible.
		MyApplication.imageLoader.displayImage(disp ? imageInfo.photoURI : imageInfo.thumbURL, cameraImage, MyApplication.cameraImageOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				final View loading = root.findViewById(R.id.loading_image_progress);
				if (loading != null)
					loading.setVisibility(View.GONE);
				// The drawable is read from the view after the load completes. The contains check
				// keeps each drawable in the shared static list at most once, even if the view is
				// rebuilt.
				final Drawable drawable = cameraImage.getDrawable();
				if (!BaseMapActivity.selectedDrawables.contains(drawable))
					BaseMapActivity.selectedDrawables.add(drawable);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		// The wrapper forwards to onClickListener. A fragment the system restored has none, so it
		// shows its own image full screen.
		if (clickable)
			cameraImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onClickListener != null)
						onClickListener.onClick(v);
					else
						startActivity(CameraImagesActivity.getIntent(getActivity(),
								new ArrayList<>(Collections.singletonList(imageInfo)), 0));
				}
			});
		return root;
	}
}
