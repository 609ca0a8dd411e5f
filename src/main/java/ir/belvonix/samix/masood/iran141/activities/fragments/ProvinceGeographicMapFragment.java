/*
 * Fetches one province's detail from the server and shows its map image in a zoomable PhotoView.
 * onCreateView builds uncached image options and starts the request. The success listener stores
 * the image URL, sets responseGot and calls showImage, which starts a load only when a response
 * exists and no load is running. The image-loading listener flips loadingImage and swaps the map
 * and progress bar through showProgressState, so that flag is what blocks overlapping loads. The
 * refresh menu item reuses the same path, and onDestroy cancels any request still queued under
 * CONNECTION_TAG.
 */
package ir.belvonix.samix.masood.iran141.activities.fragments;

import ir.belvonix.samix.android.constants.Server;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import co.ixrinex.android.connection.objects.GsonRequest;
import co.ixrinex.android.util.DialogUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.models.ProvinceModel;
import ir.belvonix.samix.models.response.ProvinceDetail;

import uk.co.senab.photoview.PhotoView;

public class ProvinceGeographicMapFragment extends Fragment {

    public static final String ARG_SELECTED_PROVINCE = "selectedProvince";

    private ProvinceModel selectedProvince;

    private Toolbar toolbar;
    private LayoutInflater mInflater;
    private View rootView;
    private DisplayImageOptions provinceGeographicImageOptions;
    private PhotoView mapImage;
    private ProgressBar loadingImageProgress;
    private String imageURL;

    /**
     * loadingImage is true only between the image loader's start callback and its complete, fail
     * or cancel callback; responseGot becomes true on the first successful detail response and is
     * never reset.
     */
    private boolean loadingImage = false, responseGot = false;

    /**
     * Tag shared by the request in fetchDataFromServer and the cancel in onDestroy; both must use
     * the same value for the cancel to find the request.
     */
    private final String CONNECTION_TAG = "getProvinceDetail";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The ProvinceModel must be in the arguments under ARG_SELECTED_PROVINCE; its id is used
        // to build the request URL.
        selectedProvince = getArguments().getParcelable(ARG_SELECTED_PROVINCE);

        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called and the refresh item
        // appears.
        setHasOptionsMenu(true);
        mInflater = LayoutInflater.from(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyApplication.checkLanguage(getActivity());
        rootView = mInflater.inflate(R.layout.fragment_province_map_detail, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getActivity().getString(R.string.title_activity_province_detail));
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }

        // With memory and disk caching off, every showImage call downloads the map again, and
        // resetViewBeforeLoading clears the previous picture first; a failed load shows the
        // fallback drawable.
        provinceGeographicImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .showImageOnFail(R.drawable.ic_calendar)
                .build();
        mapImage = (PhotoView) rootView.findViewById(R.id.map);
        loadingImageProgress = (ProgressBar) rootView.findViewById(R.id.loading_image_progress);

        // The request starts on every view creation, so recreating the view fetches the detail
        // again.
        syncWitServer();
        return rootView;
    }

    /**
     * Synchronize data with Master Server.
     */
    protected void syncWitServer() {
        fetchDataFromServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().cancelPendingRequests(CONNECTION_TAG);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_province_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        switch (itemId) {
            // Refresh reloads the image from the stored URL; before the first response it requests
            // the detail again. It does nothing while a load is running.
            case R.id.action_refresh:
                if (responseGot)
                    showImage();
                else
                    fetchDataFromServer();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void fetchDataFromServer() {
        // The format arguments fill PROVINCE_DETAIL's placeholders in order: province id, current
        // language, then the user's token; the response body is parsed into ProvinceDetail.
        GsonRequest provinceDetail = new GsonRequest<>(Request.Method.GET,
                String.format(Server.URLs.PROVINCE_DETAIL, selectedProvince.id, MyApplication.getLanguage(), MyApplication.getInstance().getToken()), null, ProvinceDetail.class, successListener, errorListener);
        MyApplication.getInstance().addToRequestQueue(provinceDetail, CONNECTION_TAG);
    }

    private Response.Listener<ProvinceDetail> successListener = new Response.Listener<ProvinceDetail>() {
        @Override
        public void onResponse(ProvinceDetail provinceDetail) {
            // The URL is stored so refresh can reload the image without another server call.
            imageURL = provinceDetail.imageURL;
            responseGot = true;
            showImage();
        }
    };

    /**
     * The user is told. responseGot stays false, so nothing is shown and refresh asks again.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            DialogUtils.getInstance().showMessageDialog((AppCompatActivity) getActivity(), R.string.error_title,
                    R.string.something_went_wrong_message, -1, R.string.back_button, 0);
        }
    };

    private void showImage() {
        if (!loadingImage && responseGot)
            MyApplication.imageLoader.displayImage(imageURL, mapImage, provinceGeographicImageOptions, imageLoadingListener);
    }

    /**
     * The null checks let the flag be updated even when the views are not bound.
     */
    private void showProgressState(boolean loading) {
        loadingImage = loading;
        if (mapImage != null)
            mapImage.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        if (loadingImageProgress != null)
            loadingImageProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {
            showProgressState(true);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            showProgressState(false);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            showProgressState(false);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
            showProgressState(false);
        }
    };
}
