/*
 * Drives the plate inquiry screen through its checks and two lookups against the server that
 * startApp returns. An empty first part and a short three-digit part each put an error on their
 * own field. A full plate is then sent, and the answer appears in the result view.
 */
package ir.belvonix.samix.masood.iran141.activities;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ir.belvonix.samix.android.R;

import static ir.belvonix.samix.android.AppTestSupport.startApp;
import static ir.belvonix.samix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlateCheckActivityTest {

    @Test
    public void eachPartIsCheckedThenAKnownPlateShowsItsCompanyAndAnUnknownOneIsNotRegistered() throws Exception {
        startApp();
        PlateCheckActivity screen = Robolectric.buildActivity(PlateCheckActivity.class).setup().get();
        EditText twoDigits = (EditText) screen.findViewById(R.id.et_plate_2dig);
        EditText threeDigits = (EditText) screen.findViewById(R.id.et_plate_3dig);
        EditText province = (EditText) screen.findViewById(R.id.et_plate_ir);
        TextView result = (TextView) screen.findViewById(R.id.tv_inquiry_result);

        // No field is filled yet, so the error lands on the two-digit field, which is checked
        // first.
        screen.findViewById(R.id.btn_inquiry_plate).performClick();
        assertEquals(screen.getString(R.string.error_empty_number_message), twoDigits.getError().toString());
        twoDigits.setText("22");
        threeDigits.setText("36");
        screen.findViewById(R.id.btn_inquiry_plate).performClick();
        assertEquals(screen.getString(R.string.error_short_number_message), threeDigits.getError().toString());

        // The three-digit part now has all three digits. The spinner letter is found by its place
        // in the plate_letter array, so the test still picks it if that array's order changes.
        threeDigits.setText("365");
        province.setText("11");
        ((Spinner) screen.findViewById(R.id.sp_plate_letter)).setSelection(
                Arrays.asList(screen.getResources().getStringArray(R.array.plate_letter)).indexOf("ع"));
        screen.findViewById(R.id.btn_inquiry_plate).performClick();
        // The server's plate lookup matches all four parts against its plate list and returns the
        // stored status. The screen's text ends with that company name.
        waitFor(() -> result.getText().toString().endsWith("نام شرکت امداد رسان: امداد خودرو سپهر"));

        // Changing only the province gives a plate the server does not know, so it answers an
        // empty company name, which the screen reports as not registered.
        province.setText("12");
        screen.findViewById(R.id.btn_inquiry_plate).performClick();
        waitFor(() -> result.getText().toString().equals("خودرویی با پلاک مورد نظر در سامانه 141 ثبت نشده است"));
    }
}
