/*
 * Shows a zoomable map image for the one province passed in the launch intent. The province detail
 * is fetched with a tagged GET request. On success the listener records the image URL, sets
 * responseGot and calls showImage, which starts an uncached image load. The image loader's
 * listener sets loadingImage and swaps visibility between the image and a progress bar. showImage
 * starts nothing while loadingImage is set or before responseGot is true. The refresh menu item
 * uses these flags to decide between reloading the image and fetching the detail again.
 */
package ir.belvonix.samix.android.activities.map.graphical;

import ir.belvonix.samix.android.constants.Server;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import ir.belvonix.samix.android.activities.base.BaseActivity;
import ir.belvonix.samix.models.ProvinceModel;
import ir.belvonix.samix.models.response.ProvinceDetail;

import uk.co.senab.photoview.PhotoView;

/**
 * Showing Province Map detail with provided id.
 */
public class ProvinceGeographicMapActivity extends BaseActivity {
    /**
     * Extra key used both when building the intent and when reading it back in onCreate.
     */
    private static final String ARG_SELECTED_PROVINCE = "selectedProvince";
    /**
     * Holds current Province information
     */
    private ProvinceModel selectedProvince;

    private PhotoView mapImage;
    private DisplayImageOptions provinceGeographicImageOptions;
    /**
     * True from the start of an image load until it fails, completes or is cancelled; showImage
     * uses it so two loads never overlap.
     */
    private boolean loadingImage = false;
    /**
     * Becomes true after the first successful detail response and is never reset, so refresh stops
     * fetching the detail again after that.
     */
    private boolean responseGot = false;
    /**
     * Image address taken from the last detail response; it stays null until one arrives.
     */
    private String imageURL;
    private ProgressBar loadingImageProgress;

    private final String CONNECTION_TAG = "getProvinceDetail";


    public static Intent getIntent(Context context, ProvinceModel selectedProvince) {
        Intent intent = new Intent(context, ProvinceGeographicMapActivity.class);
        intent.putExtra(ARG_SELECTED_PROVINCE, selectedProvince);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that selectedProvince is already set when any base setup
        // runs.
        selectedProvince = getIntent().getParcelableExtra(ARG_SELECTED_PROVINCE);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_province_map_detail;
    }


    @Override
    protected int getPageTitle() {
        return R.string.title_activity_province_detail;
    }


    @Override
    protected void customizeLayout() {
        // The view is cleared before each load and the image is cached neither in memory nor on
        // disk, so every refresh downloads it again; a failed load shows ic_calendar.
        provinceGeographicImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .showImageOnFail(R.drawable.ic_calendar).build();

        // Both views are looked up here, so showProgressState finds them null if it runs before
        // this method.
        mapImage = (PhotoView) findViewById(R.id.map);
        loadingImageProgress = (ProgressBar) findViewById(R.id.loading_image_progress);
    }


    @Override
    protected void syncWitServer() {
        fetchDataFromServer();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().cancelPendingRequests(CONNECTION_TAG);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_province_detail, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh reuses the stored imageURL; before a response has arrived it requests the detail
        // again. It does nothing while a load is running.
        if (id == R.id.action_refresh) {
            if (responseGot)
                showImage();
            else
                fetchDataFromServer();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Make a Volley request and fetch the province detail from server as JSON.
     */
    private void fetchDataFromServer() {
        GsonRequest<ProvinceDetail> request =
                new GsonRequest<ProvinceDetail>(Request.Method.GET,
                        String.format(Server.URLs.PROVINCE_DETAIL, selectedProvince.id, MyApplication.getLanguage(), MyApplication.getInstance().getToken()), null,
                        ProvinceDetail.class, successListener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request, CONNECTION_TAG);
    }


    private Response.Listener<ProvinceDetail> successListener = new Response.Listener<ProvinceDetail>() {
        @Override
        public void onResponse(ProvinceDetail response) {
            // imageURL is set before responseGot, so showImage never loads with a null URL once
            // the flag passes.
            imageURL = response.imageURL;
            responseGot = true;
            showImage();
        }
    };
    /**
     * Listen to any error which occurred in the Volley request
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        // On error responseGot stays false, so no image is shown and refresh asks again.
        @Override
        public void onErrorResponse(VolleyError error) {
            DialogUtils.getInstance().showMessageDialog(ProvinceGeographicMapActivity.this, R.string.error_title,
                    R.string.something_went_wrong_message, -1, R.string.back_button, 0);
        }
    };


    private void showImage() {
        // Both conditions must hold: a detail response has arrived and no load is running.
        // Otherwise the call does nothing.
        if (!loadingImage && responseGot)
            MyApplication.imageLoader.displayImage(imageURL, mapImage, provinceGeographicImageOptions, imageLoadingListener);
    }


    /**
     * The parameter shadows the field and is copied into it; the image and progress bar always get
     * opposite visibility.
     */
    private void showProgressState(boolean loadingImage) {
        this.loadingImage = loadingImage;
        if (mapImage != null)
            mapImage.setVisibility(loadingImage ? View.INVISIBLE : View.VISIBLE);
        if (loadingImageProgress != null)
            loadingImageProgress.setVisibility(loadingImage ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Every end state (failed, complete or cancelled) clears loadingImage, so the next refresh can
     * start a new load.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            showProgressState(true);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            showProgressState(false);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            showProgressState(false);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            showProgressState(false);
        }
    };
}
