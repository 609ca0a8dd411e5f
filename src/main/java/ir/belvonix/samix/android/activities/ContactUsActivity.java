/*
 * Collects a name, phone number, email and message, checks them when the send button is pressed,
 * and posts them as JSON to the contact URL built with the app token. buttonClick asks
 * allInputsValid for an error code; a code picks an error string shown in a MessageDialog, while
 * no error runs sendToServer. That copies the fields into the shared contactModel, swaps the send
 * button for a progress indicator and queues a Volley request. Both response listeners swap the
 * button back and show a result dialog. The views bound in customizeLayout must be set before any
 * click.
 */
package ir.belvonix.samix.android.activities;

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
import ir.belvonix.samix.models.send.ContactModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends BaseActivity implements MessageDialog.Callbacks {

    private EditText nameInput;
    private EditText messageInput;
    private EditText phoneNumberInput;
    private EditText mailInput;

    private Button sendButton;
    private ProgressBar sendingIndicator;

    /**
     * Minimum message length counted after trimming, checked last in allInputsValid.
     */
    private int MIN_MESSAGE_LENGTH = 5;

    /**
     * Reused across sends: gatherInfo overwrites all four fields each time, so the request always
     * serializes the latest input.
     */
    private ContactModel contactModel = new ContactModel();

    /**
     * Tag handed to the app's request queue along with the request.
     */
    private final String CONNECTION_TAG = "sendSuggestion";

    @Override
    protected void customizeLayout() {
        nameInput = (EditText) findViewById(R.id.input_name);
        phoneNumberInput = (EditText) findViewById(R.id.input_phone_number);
        mailInput = (EditText) findViewById(R.id.input_email);
        messageInput = (EditText) findViewById(R.id.input_message);

        sendButton = (Button) findViewById(R.id.send_button);

        sendingIndicator = (ProgressBar) findViewById(R.id.sending_indicator);
    }

    /**
     * Builds the intent that opens this screen from any context.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, ContactUsActivity.class);
    }

    @Override
    public void buttonClick(View button) {
        if (button.getId() == R.id.send_button) {
            // -1 means no error was picked; only the default branch sends, so the dialog below
            // shows only when a check failed.
            int errorText = -1;
            switch (allInputsValid()) {
                case ErrorCodes.EMAIL_ADDRESS_INVALID: {
                    errorText = R.string.error_invalid_email;
                    break;
                }

                case ErrorCodes.MESSAGE_IS_SHORT: {
                    errorText = R.string.error_message_is_too_short;
                    break;
                }

                case ErrorCodes.NO_MESSAGE: {
                    errorText = R.string.error_empty_field;
                    break;
                }

                default: {
                    sendToServer();
                }
            }

            if (errorText != -1)
                MessageDialog
                        .newInstance(this, R.string.error, errorText, -1, R.string.ok_button_1, 1)
                        .show(getSupportFragmentManager(), "Error");
        }
    }

    /**
     * gatherInfo must run before sendRequest because the request body is serialized from
     * contactModel while the request is built. Hiding the send button stops another tap from
     * queuing a second request while this one is pending.
     */
    private void sendToServer() {
        gatherInfo();
        makeButtonSending(true);
        sendRequest();
    }

    private void gatherInfo() {
        contactModel.email = mailInput.getText().toString();
        contactModel.name = nameInput.getText().toString();
        contactModel.phoneNumber = phoneNumberInput.getText().toString();
        contactModel.text = messageInput.getText().toString();
    }

    private void sendRequest() {
        try {
            // Gson turns contactModel into JSON text, which is parsed into a JSONObject for the
            // body. If that parse throws, the stack trace is printed and no request is queued. The
            // URL pattern takes the app token as its one format argument.
            final Gson gson = new Gson();
            final JsonObjectRequest sendSuggestionRequest = new JsonObjectRequest(
                    String.format(Server.URLs.CONTACT, MyApplication.getInstance().getToken()),
                    new JSONObject(gson.toJson(contactModel)),
                    responseListener, errorListener) {
                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // A status below 300 is turned into an empty JSONObject, so a success body
                    // that is empty or not JSON still reaches responseListener. A status of 300 or
                    // more goes through the default parsing.
                    if (response.statusCode >= 300)
                        return super.parseNetworkResponse(response);
                    return Response.success(new JSONObject(), getCacheEntry());
                }
            };
            MyApplication.getInstance().addToRequestQueue(sendSuggestionRequest, CONNECTION_TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on success: it brings the send button back and shows the sent dialog, whose positive
     * button is the only one it has.
     */
    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            makeButtonSending(false);

            DialogUtils.getInstance()
                    .showMessageDialog(ContactUsActivity.this,
                            R.string.sent_title,
                            R.string.sent_message,
                            R.string.ok_button_2,
                            -1,  /* Negative Button */
                            0);
        }
    };

    /**
     * Runs when the request fails: it brings the send button back and shows an error dialog that
     * has only a back button.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            makeButtonSending(false);

            DialogUtils.getInstance()
                    .showMessageDialog(ContactUsActivity.this,
                            R.string.error_title,
                            R.string.error_send_message,
                            -1,
                            R.string.back_button,
                            0);
        }
    };

    /**
     * INVISIBLE rather than GONE keeps both views' space in the layout, so the screen does not
     * shift while sending.
     */
    private void makeButtonSending(boolean sending) {
        sendingIndicator.setVisibility(sending ? View.VISIBLE : View.INVISIBLE);
        sendButton.setVisibility(sending ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Checks run in a fixed order and the first failure wins. An empty message with a bad email
     * gives NO_MESSAGE. A valid email with "hi" gives MESSAGE_IS_SHORT, since 2 < 5. A message of
     * only spaces passes the empty check but trims to 0 and also gives MESSAGE_IS_SHORT. Name and
     * phone are never checked. Returning -1 sends buttonClick to its default branch.
     */
    private int allInputsValid() {
        if (TextUtils.isEmpty(messageInput.getText()))
            return ErrorCodes.NO_MESSAGE;

        if (!LocalUtils.isEmailValid(mailInput.getText().toString()))
            return ErrorCodes.EMAIL_ADDRESS_INVALID;

        if (messageInput.getText().toString().trim().length() < MIN_MESSAGE_LENGTH)
            return ErrorCodes.MESSAGE_IS_SHORT;

        return -1;
    }

    @Override
    public void onUserDecide(boolean positive, int requestCode) {
        // A MessageDialog answers only for its positive button, which only the sent dialog has,
        // so the screen closes once the message is sent.
        finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected int getPageTitle() {
        return R.string.title_activity_contact_us;
    }

    /**
     * Codes differ from -1, the value allInputsValid returns when every check passes.
     */
    private static final class ErrorCodes {
        private static final int EMAIL_ADDRESS_INVALID = 1002;
        private static final int MESSAGE_IS_SHORT = 1001;
        private static final int NO_MESSAGE = 1000;
    }
}
