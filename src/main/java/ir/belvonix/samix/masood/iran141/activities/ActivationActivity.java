/*
 * Collects an activation code for a phone number, checks it locally, and posts it to the
 * activation endpoint with Volley. A send click validates the input, copies the number and code
 * into an ActivationModel, swaps the send button for a progress indicator, and queues a JSON
 * request. The success or error listener records the outcome in the activated flag and shows a
 * dialog. When a dialog reports back through onUserDecide, the session preference is set only if
 * activation succeeded, and the activity finishes either way. Resending clears the stored number
 * and returns to the previous screen.
 */
package ir.belvonix.samix.masood.iran141.activities;

import ir.belvonix.samix.android.constants.Server;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import co.ixrinex.android.util.DialogUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BaseActivity;
import ir.belvonix.samix.android.dialogs.MessageDialog;
import ir.belvonix.samix.models.send.ActivationModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationActivity extends BaseActivity implements MessageDialog.Callbacks {

    /**
     * Private result codes from allInputsValid(); -1 means the input passed every check.
     */
    private static final int NO_CODE = 1000;
    private static final int CODE_IS_SHORT = 1001;

    private Button resend;
    private Button send;
    private EditText codeInput;
    /**
     * Filled from the "phoneNumber" extra in customizeLayout(), and used only when no registered
     * number is stored in preferences.
     */
    private String phoneNumber = "";

    private Button sendButton;
    private ProgressBar sendingIndicator;

    /**
     * The trimmed code must have at least this many characters, so "12" is rejected and "1234" is
     * accepted.
     */
    private int MIN_CODE_LENGTH = 4;

    /**
     * One model is reused across sends; gatherInfo() overwrites both fields before each request.
     */
    private ActivationModel activeModel = new ActivationModel();

    /**
     * Set by the network listeners and read in onUserDecide() to decide whether to mark the
     * session as active.
     */
    private boolean activated = false;

    private final String CONNECTION_TAG = "sendSuggestion";

    /**
     * Stores the number under "phoneNumber", the same key customizeLayout() reads back through the
     * inherited getIntent().
     */
    public static Intent getIntent(Context context, String number){
        Intent intent = new Intent(context, ActivationActivity.class);
        intent.putExtra("phoneNumber", number);
        return intent;
    }

    @Override
    protected int getPageTitle() {
        return R.string.activation_title;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_activation;
    }

    @Override
    protected void customizeLayout() {
        // Calls the inherited no-argument getIntent(), not the static factory above; this throws
        // if the activity was started without extras.
        phoneNumber = getIntent().getExtras().getString("phoneNumber");
        codeInput = (EditText) findViewById(R.id.et_activation_code);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendingIndicator = (ProgressBar) findViewById(R.id.sending_indicator);
    }

    @Override
    public void buttonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resend:
                // Clearing the registered number makes the previous screen ask for the number
                // again instead of reusing it.
                mEditor.putString("registeredNumber", "");
                mEditor.commit();
                onBackPressed();
                break;
            case R.id.btn_send:
                int errorCode = allInputsValid();
                // -1 means no error message; it stays -1 only on the default branch, which sends
                // instead of showing a dialog.
                int messageId = -1;
                switch (errorCode) {
                    case NO_CODE:
                        messageId = R.string.error_empty_code;
                        break;
                    case CODE_IS_SHORT:
                        messageId = R.string.error_code_is_short;
                        break;
                    default:
                        sendToServer();
                        break;
                }
                if (messageId != -1)
                    MessageDialog.newInstance(this, R.string.error, messageId, -1, R.string.ok_button_1, 1).show(getSupportFragmentManager(), "Error");
                break;
        }
    }

    /**
     * The order matters: the model must be filled before it is serialised in sendRequest(), and
     * the button is hidden first so a second tap cannot send again while the request is pending.
     */
    private void sendToServer() {
        gatherInfo();
        makeButtonSending(true);
        sendRequest();
    }

    private void gatherInfo() {
        // A stored registered number wins over the intent extra, which is only the fallback
        // default.
        activeModel.phoneNumber = mSharedPreferences.getString("registeredNumber", phoneNumber);
        activeModel.ActivationCode = codeInput.getText().toString();
    }

    private void sendRequest() {
        try {
            Gson gson = new Gson();
            // The URL template gets the application token and current language, and the body is
            // the model serialised by Gson and reparsed into a JSONObject.
            JsonObjectRequest request = new JsonObjectRequest(
                    String.format(Server.URLs.ACTIVATION, MyApplication.getInstance().getToken(), MyApplication.getLanguage()),
                    new JSONObject(gson.toJson(activeModel)),
                    responseListener, errorListener) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // Any non-error status counts as success, regardless of the body
                    if (response.statusCode >= 300)
                        return super.parseNetworkResponse(response);
                    // Returning an empty object skips parsing the body, so a success with an empty
                    // or non-JSON body still reaches responseListener.
                    return Response.success(new JSONObject(), getCacheEntry());
                }
            };
            // Queued under CONNECTION_TAG so it can be cancelled as a group by that tag.
            MyApplication.getInstance().addToRequestQueue(request, CONNECTION_TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // Setting the flag before the dialog ensures it is already true when the user
            // dismisses the dialog and onUserDecide() runs.
            activated = true;
            makeButtonSending(false);
            DialogUtils.getInstance().showMessageDialog(ActivationActivity.this,
                    R.string.sent_title, R.string.activation_message, R.string.ok_button_2, -1, 0);
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Reset to false so an earlier success cannot leave the session flag set after a later
            // failure.
            activated = false;
            makeButtonSending(false);
            DialogUtils.getInstance().showMessageDialog(ActivationActivity.this,
                    R.string.error_title, R.string.error_send_message, -1, R.string.back_button, 0);
        }
    };

    private void makeButtonSending(boolean sending) {
        // INVISIBLE rather than GONE keeps both views' space in the layout, so swapping them does
        // not shift other views.
        sendingIndicator.setVisibility(sending ? View.VISIBLE : View.INVISIBLE);
        sendButton.setVisibility(sending ? View.INVISIBLE : View.VISIBLE);
    }

    private int allInputsValid() {
        // isEmpty sees raw text, so input of only spaces passes this check but fails the length
        // check below, since its trimmed length is 0.
        if (TextUtils.isEmpty(codeInput.getText()))
            return NO_CODE;
        if (codeInput.getText().toString().trim().length() < MIN_CODE_LENGTH)
            return CODE_IS_SHORT;
        return -1;
    }

    @Override
    public void onUserDecide(boolean decide, int requestCode) {
        // The dialog's answer is ignored; only whether activation succeeded decides if the session
        // is marked active.
        if (activated) {
            mEditor.putBoolean("session", true);
            mEditor.commit();
        }
        finish();
    }
}
