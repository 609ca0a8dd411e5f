package ir.belvonix.samix.android.activities.map.google;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.activities.ContactUsActivity;
import ir.belvonix.samix.models.PointModel;

import static ir.belvonix.samix.android.AppTestSupport.startApp;
import static ir.belvonix.samix.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PointDetailDialogTest {

    @Test
    public void eachTypeTellsItsDetailAndAReplyWithoutItSaysThereIsNone() throws Exception {
        startApp();
        // Any screen can hold the dialog; the map opens it for a tapped point.
        AppCompatActivity host = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // Type 2 shows the road in both directions, with a blank line before the second. Each part
        // has a name, a traffic state and an average speed written as the text of a double.
        assertEquals(host.getString(R.string.road_province, "تهران") + "\n" + host.getString(R.string.road_one_way) + "\n"
                + host.getString(R.string.road_name, "تهران به قم") + "\n" + host.getString(R.string.road_traffic_state, "روان")
                + "\n" + host.getString(R.string.average_speed, "98.0") + "\n\n" + host.getString(R.string.road_back) + "\n"
                + host.getString(R.string.road_name, "قم به تهران") + "\n" + host.getString(R.string.road_traffic_state, "روان")
                + "\n" + host.getString(R.string.average_speed, "94.0"), message(host, 2, 1));
        // The humidity argument carries its own line break, so no separate line break follows it
        // here.
        assertEquals("ایستگاه هواشناسی حوض سلطان\n" + host.getString(R.string.road_humidity, "24%\n")
                + host.getString(R.string.wind_direction, "شمال غربی") + "\n" + host.getString(R.string.wind_speed, "12.0")
                + "\n" + host.getString(R.string.current_temperature, "14.0"), message(host, 3, 1));
        assertEquals("جایگاه سوخت شماره ۱۲۴", message(host, 9, 1));
        // The second gas station's reply has an empty name.
        assertEquals(host.getString(R.string.no_info_available), message(host, 9, 2));
    }

    /** Opens the dialog for the point and gives its message once the server has answered. */
    private static String message(AppCompatActivity host, int type, long id) throws Exception {
        PointModel point = new PointModel();
        point.type = type;
        // For type 2 and id 1, (2 + 100) * 10000000 + 1 = 1020000001.
        point.id = (type + 100) * 10000000L + id;
        PointDetailDialog dialog = PointDetailDialog.newInstnace(point);
        dialog.show(host.getSupportFragmentManager(), "point" + type + "-" + id);
        final String[] shown = {null};
        waitFor(() -> {
            View root = dialog.getView();
            // The view is null until the dialog is shown, so the wait goes on.
            if (root == null)
                return false;
            TextView message = (TextView) root.findViewById(R.id.message);
            TextView loading = (TextView) root.findViewById(R.id.loading_message);
            // While the info container is hidden, the loading text is read. A reply with nothing
            // to show is recognised when that text equals no_info_available.
            shown[0] = root.findViewById(R.id.info_container).getVisibility() == View.VISIBLE
                    ? message.getText().toString() : loading.getText().toString();
            // Stops on the first non-empty message or on the no-info text. A visible container
            // with an empty message keeps waiting.
            return message.length() > 0 || host.getString(R.string.no_info_available).equals(shown[0]);
        });
        // Dismissed before returning, so the next call's dialog is the only one shown.
        dialog.dismiss();
        return shown[0];
    }
}
