/*
 * Checks a vehicle plate against a server and shows the result as text. The plate is entered in
 * four parts: a two-digit number, a letter picked from a list, a three-digit number and a
 * two-digit region number. A tap validates the three number fields. If they pass, it swaps the
 * button for a progress bar, hides the keyboard and posts the parts as JSON. Both the success and
 * the error listener bring the button back. On success, the reply carries a second JSON document
 * as text, which is parsed to build either a not-registered message or six labelled status lines.
 */
package ir.belvonix.samix.masood.iran141.activities;

import ir.belvonix.samix.android.constants.Server;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import co.ixrinex.android.widgets.CustomFontButton;
import co.ixrinex.android.widgets.CustomFontEditText;
import co.ixrinex.android.widgets.CustomFontTextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.belvonix.samix.android.MyApplication;
import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.base.BaseActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlateCheckActivity extends BaseActivity {

    private CustomFontEditText plate2DigsField, plate3DigsField, plateIrDigsField;
    private Spinner plateLetterSpinner;
    private CustomFontButton checkPlateButton;
    private CustomFontTextView inquiryResultTextView;
    private ProgressBar inquiryIndicator;

    /**
     * These hold the last values read from the form; attemptInquiry reads them when it builds the
     * request.
     */
    private String plate2Digs = "", plate3Digs = "", plateIrDigs = "", plateLetter = "";

    private final String CONNECTION_TAG = "inquiryPlate";

    private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // The button comes back before parsing, so it returns even if parsing fails.
            makeButtonSending(false);
            try {
                // The useful payload is JSON stored as a string inside the reply. A missing
                // "responseString" gives "", which fails to parse and lands in the catch below
                // with the generic message.
                JSONObject body = new JSONObject(response.optString("responseString"));
                String companyName = body.optString("EmdadCompanyName", "");
                // The literal text "null" counts as no company, because Android's optString turns
                // a JSON null into that text.
                if (TextUtils.isEmpty(companyName) || companyName == null || companyName.equalsIgnoreCase("null")) {
                    inquiryResultTextView.setText("خودرویی با پلاک مورد نظر در سامانه 141 ثبت نشده است");
                } else {
                    // Six fields are joined into six lines with newlines; any missing field shows
                    // as an empty value after its label.
                    String result = "وضعیت شرکت امدادی: " + body.optString("EmdadCompanyStatus", "") +
                            "\nوضعیت خودروی امدادی: " + body.optString("VehicleStatus", "") +
                            "\nوضعیت امدادرسان: " + body.optString("RescuerStatus", "") +
                            "\nوسیله امداد رسان: " + body.optString("VehicleType", "") +
                            "\nنام امداد رسان: " + body.optString("RescuerName", "") +
                            "\nنام شرکت امداد رسان: " + companyName;
                    inquiryResultTextView.setText(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                inquiryResultTextView.setText(R.string.something_went_wrong_message);
            }

        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            makeButtonSending(false);
            // The inquiry failed; that says nothing of the plate.
            inquiryResultTextView.setText(R.string.something_went_wrong_message);
        }
    };


    public static Intent newIntent(final Context context) {
        return new Intent(context, PlateCheckActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_plate_check;
    }

    @Override
    protected int getPageTitle() {
        return R.string.plate_check_description;
    }

    @Override
    protected void customizeLayout() {
        plate2DigsField = (CustomFontEditText) findViewById(R.id.et_plate_2dig);
        plate3DigsField = (CustomFontEditText) findViewById(R.id.et_plate_3dig);
        plateIrDigsField = (CustomFontEditText) findViewById(R.id.et_plate_ir);
        plateLetterSpinner = (Spinner) findViewById(R.id.sp_plate_letter);
        checkPlateButton = (CustomFontButton) findViewById(R.id.btn_inquiry_plate);
        inquiryIndicator = (ProgressBar) findViewById(R.id.inquiry_indicator);
        inquiryResultTextView = (CustomFontTextView) findViewById(R.id.tv_inquiry_result);
        // The letters come from a string-array resource; the selected entry is sent to the server
        // as-is.
        List plateLetters = Arrays.asList(getResources().getStringArray(R.array.plate_letter));
        ArrayAdapter spinnerAdapter = new ArrayAdapter(this, R.layout.item_spinner, plateLetters);
        plateLetterSpinner.setAdapter(spinnerAdapter);

        checkPlateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plate2Digs = plate2DigsField.getText().toString();
                plate3Digs = plate3DigsField.getText().toString();
                // The letter needs no validation because the spinner always has an item selected.
                plateLetter = (String) plateLetterSpinner.getSelectedItem();
                plateIrDigs = plateIrDigsField.getText().toString();
                // && stops at the first invalid field, so only that field shows an error; the rest
                // are checked on a later tap.
                if (validateField(plate2DigsField, plate2Digs, 2) && validateField(plate3DigsField, plate3Digs, 3)
                        && validateField(plateIrDigsField, plateIrDigs, 2)) {
                    makeButtonSending(true);
                    attemptInquiry();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(plateIrDigsField.getWindowToken(), 0);
                }
            }
        });
    }

    private void attemptInquiry() {
        try {
            JSONObject postBody = new JSONObject();
            // The number parts are sent as integers, so leading zeros are dropped: "08" is sent as
            // 8.
            postBody.put("Plate2Digit", Integer.parseInt(plate2Digs));
            postBody.put("PlateLetter", plateLetter);
            postBody.put("Plate3Digit", Integer.parseInt(plate3Digs));
            postBody.put("PlateIran", Integer.parseInt(plateIrDigs));
            // Passing a body to this constructor makes it a POST; the reply comes back to the
            // listeners defined above.
            JsonObjectRequest request = new JsonObjectRequest(Server.URLs.EMDAD_STATUS, postBody, responseListener, errorListener);
            MyApplication.getInstance().addToRequestQueue(request, CONNECTION_TAG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void makeButtonSending(boolean sending) {
        // INVISIBLE keeps each view's space in the layout, so swapping the button and the progress
        // bar does not move the other views.
        inquiryIndicator.setVisibility(sending ? View.VISIBLE : View.INVISIBLE);
        checkPlateButton.setVisibility(sending ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Only a minimum length is checked, so longer input passes: with length 2, "7" fails as too
     * short, while "12" and "123" both pass.
     */
    private boolean validateField(EditText field, String value, int length) {
        if (TextUtils.isEmpty(value)) {
            field.setError(getString(R.string.error_empty_number_message));
            return false;
        } else if (value.length() < length) {
            field.setError(getString(R.string.error_short_number_message));
            return false;
        }
        return true;
    }

}
