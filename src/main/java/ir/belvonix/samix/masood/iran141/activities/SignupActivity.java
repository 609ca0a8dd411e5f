/*
 * Collects a name, mobile number and email, checks them, and posts them as JSON to the server's
 * register URL. A value stored under "registeredNumber" marks a finished sign-up: when one is
 * present the screen goes straight to activation, and choosing to send later stores an empty value
 * instead. On success the typed number is stored and a confirmation dialog appears; invalid input
 * and failed requests show error dialogs. The send button and a progress bar swap visibility while
 * a request is in flight.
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
import co.ixrinex.android.util.LocalUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BaseActivity;
import ir.belvonix.samix.android.dialogs.MessageDialog;
import ir.belvonix.samix.models.send.PersonalModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends BaseActivity implements MessageDialog.Callbacks {

    /**
     * Result codes from allInputsValid, each mapped to an error message in buttonClick; -1 means
     * every check passed, so these codes must stay different from -1.
     */
    private static final int NO_NUMBER = 1000;
    private static final int NUMBER_IS_INVALID = 1001;
    private static final int NO_NAME = 1002;
    private static final int EMAIL_ADDRESS_INVALID = 1003;
    private static final int NO_EMAIL = 1004;
    /**
     * Shortest accepted phone number, counted after trimming spaces.
     */
    private int MIN_NUMBER_LENGTH = 11;
    private EditText nameInput, phoneNumberInput, mailInput;
    private Button sendButton;
    /**
     * Reused request body; gatherInfo overwrites its fields before each send.
     */
    private PersonalModel personalModel = new PersonalModel();
    private ProgressBar sendingIndicator;
    private final String CONNECTION_TAG = "sendSuggestion";

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sign_up;
    }

    @Override
    protected void customizeLayout() {
        // A blank or whitespace-only stored value counts as not registered. This runs before the
        // views are looked up, so phoneNumberInput is still null and onUserDecide passes an empty
        // number to activation.
        if (mSharedPreferences.getString("registeredNumber", "").trim().length() > 0) {
            onUserDecide(true, 0);
        }
        nameInput = (EditText) findViewById(R.id.et_user_name);
        phoneNumberInput = (EditText) findViewById(R.id.et_user_mobile);
        mailInput = (EditText) findViewById(R.id.et_user_email);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendingIndicator = (ProgressBar) findViewById(R.id.sending_indicator);
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, SignupActivity.class);
    }

    @Override
    protected int getPageTitle() {
        return R.string.signup_title;
    }

    @Override
    public void buttonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send: {
                // Stays -1 when the inputs are valid, which stops the error dialog after the
                // switch from showing.
                int messageId = -1;
                switch (allInputsValid()) {
                    case NO_NUMBER:
                        messageId = R.string.error_empty_number;
                        break;
                    case NUMBER_IS_INVALID:
                        messageId = R.string.error_number_is_invalid;
                        break;
                    case NO_NAME:
                        messageId = R.string.error_empty_name;
                        break;
                    case EMAIL_ADDRESS_INVALID:
                        messageId = R.string.error_invalid_email;
                        break;
                    case NO_EMAIL:
                        messageId = R.string.error_empty_email;
                        break;
                    // Reached when allInputsValid returns -1, meaning every check passed.
                    default:
                        sendToServer();
                        break;
                }
                if (messageId != -1) {
                    MessageDialog dialog = MessageDialog.newInstance(SignupActivity.this, R.string.error,
                            messageId, -1, R.string.ok_button_1, 1);
                    dialog.show(getSupportFragmentManager(), "Error");
                }
                break;
            }
            case R.id.btn_send_later:
                // An empty value fails the check in customizeLayout, so this screen is shown again
                // on the next visit.
                mEditor.putString("registeredNumber", "");
                mEditor.commit();
                onBackPressed();
                break;
        }
    }

    private void sendToServer() {
        // Fields are copied from the inputs before the request serializes personalModel.
        gatherInfo();
        makeButtonSending(true);
        sendRequest();
    }

    private void gatherInfo() {
        personalModel.email = mailInput.getText().toString();
        personalModel.name = nameInput.getText().toString();
        personalModel.phoneNumber = phoneNumberInput.getText().toString();
    }

    private void sendRequest() {
        try {
            Gson gson = new Gson();
            // The body is personalModel serialized with Gson and parsed into a JSONObject; the URL
            // template is filled with the token and then the language.
            JsonObjectRequest registerRequest = new JsonObjectRequest(String.format(Server.URLs.REGISTER, MyApplication.getInstance().getToken(), MyApplication.getLanguage()), new JSONObject(gson.toJson(personalModel)),
                    responseListener, errorListener) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // Status 300 or above takes the default parse path. Lower statuses return an
                    // empty JSONObject without reading the body, so a success with an empty or
                    // non-JSON body still reaches responseListener.
                    if (response.statusCode >= 300) {
                        return super.parseNetworkResponse(response);
                    }
                    return Response.success(new JSONObject(), getCacheEntry());
                }
            };
            MyApplication.getInstance().addToRequestQueue(registerRequest, CONNECTION_TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            makeButtonSending(false);
            // The stored number, taken untrimmed from the input, is what makes customizeLayout
            // skip sign-up on a later visit.
            mEditor.putString("registeredNumber", phoneNumberInput.getText().toString());
            mEditor.commit();
            DialogUtils.getInstance().showMessageDialog(SignupActivity.this, R.string.sent_title, R.string
                    .sent_info, R.string.ok_button_2, -1, 0);
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            makeButtonSending(false);
            DialogUtils.getInstance().showMessageDialog(SignupActivity.this, R.string.error_title, R.string
                    .error_send_message, -1, R.string.back_button, 0);
        }
    };

    private void makeButtonSending(boolean isSending) {
        // INVISIBLE rather than GONE keeps the layout space of both views, so the screen doesn't
        // shift while sending.
        sendingIndicator.setVisibility(isSending ? View.VISIBLE : View.INVISIBLE);
        sendButton.setVisibility(isSending ? View.INVISIBLE : View.VISIBLE);
    }

    private int allInputsValid() {
        // Checks run in a fixed order and the first failure is returned: empty number, empty name,
        // empty email, invalid email, then short number. Emptiness uses untrimmed text, so a
        // number of only spaces passes here but fails the length check. For example, "0912345678"
        // has 10 characters, fewer than 11, so it gives NUMBER_IS_INVALID.
        if (TextUtils.isEmpty(phoneNumberInput.getText())) {
            return NO_NUMBER;
        }

        if (TextUtils.isEmpty(nameInput.getText())) {
            return NO_NAME;
        }

        if (TextUtils.isEmpty(mailInput.getText())) {
            return NO_EMAIL;
        }

        if (!LocalUtils.isEmailValid(mailInput.getText().toString())) {
            return EMAIL_ADDRESS_INVALID;
        }

        if (phoneNumberInput.getText().toString().trim().length() < MIN_NUMBER_LENGTH) {
            return NUMBER_IS_INVALID;
        }

        return -1;
    }

    @Override
    public void onUserDecide(boolean confirmed, int requestCode) {
        // Both arguments are ignored. Every call opens activation with the current number, or with
        // an empty one if the views are not yet bound, then finishes this activity so that Back
        // does not return here.
        startActivity(ActivationActivity.getIntent(this, phoneNumberInput != null ? phoneNumberInput.getText()
                .toString() : ""));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }
}
