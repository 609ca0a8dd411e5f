/*
 * Collects a user report and posts it to the server as JSON. Callers create it with newInstance,
 * passing whether it is an accident and a pair of coordinates. The attach button opens a chooser
 * offering file pickers and every installed camera app, and onActivityResult turns the result into
 * imagePath and a file name. The send button validates inputs in a fixed order. Once all pass,
 * gatherInfo fills reportModel with a downscaled JPEG as Base64 and an optional location, the
 * button is swapped for a progress indicator and a Volley request is queued. The listeners restore
 * the button and show a success or error dialog.
 */
package ir.belvonix.samix.masood.iran141.activities.fragments;

import ir.belvonix.samix.android.constants.Server;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Switch;

import co.ixrinex.android.util.DialogUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BaseFragment;
import ir.belvonix.samix.android.dialogs.MessageDialog;
import ir.belvonix.samix.models.send.ReportModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment extends BaseFragment implements MessageDialog.Callbacks {
    /**
     * Request code matched in onActivityResult to recognise the image chooser's result.
     */
    private static final int SELECT_PHOTO = 100;
    private static final int MAX_IMAGE_SIDE = 2048;
    /**
     * Private return codes of allInputsValid; any other value, in practice -1, means all inputs
     * passed.
     */
    private static final class ErrorCodes {
        private static final int NO_DESCRIPTION = 1000;
        private static final int NO_NUMBER = 1001;
        private static final int SHORT_NUMBER = 1002;
        private static final int NO_IMAGE = 1003;
    }
    /**
     * Filled from the arguments in onCreate; accident selects report type 2, otherwise 1.
     */
    private boolean accident = false;
    private double latitude, longitude;
    private View rootView;
    private ImageButton attachButton;
    private Button sendButton;
    private ProgressBar sendingIndicator;
    private EditText reporterTelNumber, reportDescription;
    private Switch sendUserLocationSwitch;
    private Uri selectedImage;
    private Intent photoPickerIntent;
    /**
     * One model reused for every send; gatherInfo overwrites its fields before each request, and
     * onActivityResult sets fileName.
     */
    private ReportModel reportModel = new ReportModel();
    private File root;
    private File cameraDir;
    private final String CONNECTION_TAG = "sendReport";
    private static final String STATE_SELECTED_IMAGE = "selectedImage";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public ReportFragment() {
    }

    /**
     * Packs the three values under the keys type, lat and long that onCreate reads back, so
     * onCreate expects these arguments to be present.
     */
    public static ReportFragment newInstance(boolean accident, double latitude, double longitude) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putBoolean("type", accident);
        args.putDouble("lat", latitude);
        args.putDouble("long", longitude);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accident = getArguments().getBoolean("type");
        latitude = getArguments().getDouble("lat");
        longitude = getArguments().getDouble("long");
        // The camera app may outlive this screen; the file it writes to is kept across.
        if (savedInstanceState != null)
            selectedImage = savedInstanceState.getParcelable(STATE_SELECTED_IMAGE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_SELECTED_IMAGE, selectedImage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyApplication.checkLanguage(getActivity());
        rootView = inflater.inflate(R.layout.fragment_report, container, false);

        attachButton = (ImageButton) rootView.findViewById(R.id.btn_attach);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        sendingIndicator = (ProgressBar) rootView.findViewById(R.id.sending_indicator);
        reporterTelNumber = (EditText) rootView.findViewById(R.id.et_report_tel_number);
        reportDescription = (EditText) rootView.findViewById(R.id.et_report_description);
        sendUserLocationSwitch = (Switch) rootView.findViewById(R.id.s_send_user_location);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no dialog; a validation code or a failure during sending sets a message
                // id, and the dialog is shown after the switch.
                int messageId = -1;
                final int validation = allInputsValid();
                try {
                    switch (validation) {
                        case ErrorCodes.NO_DESCRIPTION:
                            messageId = R.string.error_empty_description;
                            break;
                        case ErrorCodes.NO_NUMBER:
                            messageId = R.string.error_empty_number;
                            break;
                        case ErrorCodes.SHORT_NUMBER:
                            messageId = R.string.error_number_is_invalid;
                            break;
                        case ErrorCodes.NO_IMAGE:
                            messageId = R.string.error_no_image;
                            break;
                        default:
                            // Reached only when allInputsValid returned -1; image decoding happens
                            // inside this call, which is why it sits in the try.
                            sendToServer();
                            break;
                    }
                } catch (Exception ex) {
                    // The chosen file could not be read as a picture, so another one is asked for.
                    ex.printStackTrace();
                    messageId = R.string.error_no_image;
                }
                if (messageId != -1)
                    MessageDialog.newInstance(getActivity(),
                            R.string.error, messageId,
                            -1, R.string.ok_button_1, 1).show(getActivity().getSupportFragmentManager(), "Error");
            }
        });

        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageIntent();
            }
        });

        return rootView;
    }

    @Override
    public void onUserDecide(boolean decision, int dialogType) {
        // Any answer to a dialog that reports back here closes the host activity, whatever the
        // decision or dialog type.
        getActivity().finish();
    }

    private void sendToServer() {
        gatherInfo();
        // gatherInfo reads the views and decodes the image before the button is hidden and the
        // request queued, so an exception while decoding leaves the send button visible.
        makeButtonSending(true);
        sendRequest();
    }

    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            makeButtonSending(false);
            DialogUtils.getInstance().showMessageDialog((AppCompatActivity) getActivity(), R.string.sent_title, R.string.sent_report, R.string.ok_button_2, -1, 0);
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            makeButtonSending(false);
            DialogUtils.getInstance().showMessageDialog((AppCompatActivity) getActivity(), R.string.error_title, R.string.error_send_message, -1, R.string.back_button, 0);
        }
    };

    /**
     * Empty until a picture is chosen; allInputsValid reports NO_IMAGE while it is empty.
     */
    private String imagePath = "";

    private void gatherInfo() {
        reportModel.type = accident ? 2 : 1;
        reportModel.description = reportDescription.getText().toString();
        reportModel.phoneNumber = reporterTelNumber.getText().toString();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // A camera photo at full size may not fit in memory, so it is decoded at half its size
        // until its longer side is at most MAX_IMAGE_SIDE. decodeFile returns null if the file
        // cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Example: for a 4160x3120 photo, 4160/1 and then 4160/2=2080 are both above 2048, so
        // inSampleSize ends at 4 and the bitmap is decoded at 1040x780.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_IMAGE_SIDE)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath, options);
        // NO_WRAP keeps the encoded image free of line breaks inside the JSON string field.
        reportModel.fileData = Base64.encodeToString(getBytesFromBitmap(imageBitmap), Base64.NO_WRAP);
        // Lat and Long are set only when the switch is on, and 0 otherwise.
        if (sendUserLocationSwitch.isChecked()) {
            reportModel.Lat = latitude;
            reportModel.Long = longitude;
        } else {
            reportModel.Lat = 0.0;
            reportModel.Long = 0.0;
        }
    }

    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 70; the whole encoded image is held in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }

    private void sendRequest() {
        try {
            Gson gson = new Gson();
            final String url = String.format(Server.URLs.REPORT, MyApplication.getLanguage());
            // The model is serialised with Gson and reparsed into a JSONObject because
            // JsonObjectRequest takes a JSONObject body; a JSONException here is only logged and
            // no request is queued.
            JsonObjectRequest reportRequest = new JsonObjectRequest(url, new JSONObject(gson.toJson(reportModel)), responseListener, errorListener) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                    // A status below 300 counts as success with an empty JSONObject, so a body
                    // that is empty or not JSON still reaches responseListener; 300 and above go
                    // through the normal JSON parsing.
                    if (response.statusCode >= 300) {
                        return super.parseNetworkResponse(response);
                    }

                    return Response.success(new JSONObject(), getCacheEntry());
                }
            };

            MyApplication.getInstance().addToRequestQueue(reportRequest, CONNECTION_TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hiding the send button while the indicator shows keeps the report from being sent twice
     * while a request is in flight.
     */
    private void makeButtonSending(boolean sending) {
        sendingIndicator.setVisibility(sending ? View.VISIBLE : View.INVISIBLE);
        sendButton.setVisibility(sending ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Checks run in order and the first failure wins: description, then phone number present, then
     * at least 11 characters, then a chosen image. For example, a filled description with the
     * 10-character number 0912345678 returns SHORT_NUMBER before the image is checked.
     */
    private int allInputsValid() {
        if (TextUtils.isEmpty(reportDescription.getText()))
            return ErrorCodes.NO_DESCRIPTION;
        if (TextUtils.isEmpty(reporterTelNumber.getText()))
            return ErrorCodes.NO_NUMBER;
        if (reporterTelNumber.getText().length() < 11)
            return ErrorCodes.SHORT_NUMBER;
        if (TextUtils.isEmpty(imagePath))
            return ErrorCodes.NO_IMAGE;

        return -1;
    }

    private void openImageIntent() {
        // Determine Uri of camera image to save.
        root = new File(Environment.getExternalStorageDirectory() + File.separator + "Iran141" + File.separator);
        root.mkdirs();
        // Date.toString gives a new name on each call, to the second.
        final String fname = "taken_" + new Date() + ".jpeg";
        selectedImage = Uri.fromFile(new File(root, fname));

        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getActivity().getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // One intent per installed camera app, each pinned to that app's activity and given
        // EXTRA_OUTPUT so the photo lands in the chosen file.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
            cameraIntents.add(intent);
        }

        // Filesystem.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            photoPickerIntent = new Intent();
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType("image/*");
        } else {
            photoPickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            photoPickerIntent.setType("image/*");
        }
        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(photoPickerIntent, "Select Source");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        startActivityForResult(chooserIntent, SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == getActivity().RESULT_OK && requestCode == SELECT_PHOTO) {
            final boolean isCamera;
            // A result with no data Uri is treated as a camera capture, since the camera wrote to
            // the file in selectedImage; a data Uri with no action or a different action is a
            // picked file.
            if (data == null || data.getData() == null) {
                isCamera = true;
            } else {
                final String action = data.getAction();
                if (action == null) {
                    isCamera = false;
                } else {
                    isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                }
            }

            if (!isCamera) {
                // A picked file replaces selectedImage; for a camera capture the Uri from
                // openImageIntent, restored in onCreate after recreation, is kept.
                selectedImage = data.getData();
            }
            // imagePath is what allInputsValid checks and gatherInfo decodes, so it is set only
            // after a successful chooser result.
            imagePath = ImageFilePath.getPath(getActivity().getApplicationContext(), selectedImage);
            // The last path segment, such as the taken_ file name for a camera shot, is sent as
            // the file name.
            reportModel.fileName = selectedImage.getLastPathSegment();
        }
    }
}
