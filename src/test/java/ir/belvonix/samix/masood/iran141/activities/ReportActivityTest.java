package ir.belvonix.samix.masood.iran141.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import ir.belvonix.samix.android.R;
import roadserver.RoadServer;

import static ir.belvonix.samix.android.AppTestSupport.startApp;
import static ir.belvonix.samix.android.AppTestSupport.waitForDialog;
import static ir.belvonix.samix.android.AppTestSupport.waitForLog;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Test
    public void eachMissingFieldHasItsMessageThenTheReportWithAPickedPhotoReachesTheServer() throws Exception {
        RoadServer server = startApp();
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class,
                ReportActivity.newIntent(RuntimeEnvironment.getApplication(), new LatLng(35.6, 51.3))).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View form = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        View send = form.findViewById(R.id.btn_send);

        send.performClick();
        waitForDialog(activity, R.string.error_empty_description);
        ((TextView) form.findViewById(R.id.et_report_description)).setText("تصادف در آزادراه");
        send.performClick();
        waitForDialog(activity, R.string.error_empty_number);
        ((TextView) form.findViewById(R.id.et_report_tel_number)).setText("0912123");
        send.performClick();
        waitForDialog(activity, R.string.error_number_is_invalid);
        ((TextView) form.findViewById(R.id.et_report_tel_number)).setText("09121234567");
        send.performClick();
        waitForDialog(activity, R.string.error_no_image);

        File photo = new File(activity.getCacheDir(), "crash.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.findViewById(R.id.btn_attach).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        int logged = server.log.size();
        send.performClick();
        assertTrue(waitForLog(server, logged, "report of type 2").contains("crash.png 40x30"));

        waitForDialog(activity, R.string.sent_report).getView().findViewById(R.id.message_dialog_positive_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
