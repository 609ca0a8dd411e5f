/*
 * Fills the accident report form in ReportActivity and checks each refusal it shows before
 * anything is sent. It then checks that a send fails while the server is down and succeeds once
 * the server is back. The server returned by startApp logs each report it accepts, so the test
 * reads the sent type, position and picture from that log. A second test delivers a chooser result
 * to a recreated activity and checks that the form still asks for a picture.
 */
package ir.belvonix.samix.masood.iran141.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ir.belvonix.samix.android.R;
import ir.belvonix.samix.android.StandInServer;
import roadserver.RoadServer;

import static ir.belvonix.samix.android.AppTestSupport.startApp;
import static ir.belvonix.samix.android.AppTestSupport.waitForDialog;
import static ir.belvonix.samix.android.AppTestSupport.waitForLog;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pictures are decoded as on a device, so a file that is none fails to decode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportActivityTest {

    @Test
    public void eachMissingFieldOrAFileThatIsNoPictureHasItsMessageThenTheReportReachesTheServer() throws Exception {
        RoadServer server = startApp();
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class,
                ReportActivity.newIntent(RuntimeEnvironment.getApplication(), new LatLng(35.6, 51.3))).setup().get();
        View form = form(activity);
        View send = form.findViewById(R.id.btn_send);

        // Each click moves one refusal further: first an empty description, then an empty number,
        // then the seven-digit 0912123, which fails the number check.
        send.performClick();
        waitForDialog(activity, R.string.error_empty_description);
        ((TextView) form.findViewById(R.id.et_report_description)).setText("تصادف در آزادراه");
        send.performClick();
        waitForDialog(activity, R.string.error_empty_number);
        ((TextView) form.findViewById(R.id.et_report_tel_number)).setText("0912123");
        send.performClick();
        waitForDialog(activity, R.string.error_number_is_invalid);
        ((TextView) form.findViewById(R.id.et_report_tel_number)).setText("09121234567");
        // With both fields valid, the missing picture is the only refusal left. The dialog's
        // negative button closes it before the next pick.
        send.performClick();
        // So does a file that is no picture.
        waitForDialog(activity, R.string.error_no_image).getView().findViewById(R.id.message_dialog_negative_button).performClick();
        // The .png name does not make the file a picture: it holds text, so the form keeps no
        // image from it.
        File notes = new File(activity.getCacheDir(), "notes.png");
        Files.write(notes.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        pick(activity, form, Uri.fromFile(notes));
        // Runs the tasks queued on the main looper, so any work the pick left there ends before
        // the next click.
        shadowOf(Looper.getMainLooper()).idle();
        send.performClick();
        waitForDialog(activity, R.string.error_no_image);

        // With the location on, a send that fails; then, with it off, none is sent.
        pick(activity, form, Uri.fromFile(picture(new File(activity.getCacheDir(), "crash.png"))));
        ((Switch) form.findViewById(R.id.s_send_user_location)).setChecked(true);
        // With the server stopped, the send cannot reach it and the form shows error_send_message.
        // The finally block starts the server again even when that wait fails, so the later steps
        // have a server.
        StandInServer.stop();
        try {
            send.performClick();
            waitForDialog(activity, R.string.error_send_message);
        } finally {
            // start gives a new server object, and the later send is logged there, so server is
            // reassigned before its log is read.
            server = StandInServer.start();
        }
        ((Switch) form.findViewById(R.id.s_send_user_location)).setChecked(false);
        // The log size is taken before the click and passed to waitForLog, which separates this
        // send's line from those already logged.
        int logged = server.log.size();
        send.performClick();
        String report = waitForLog(server, logged, "report of type 2");
        // The server logs Lat and Long as they were sent, so 0,0 shows that no position went with
        // the switch off. 40x30 is the size of the PNG that picture writes, read back by the
        // server.
        assertTrue(report, report.startsWith("report of type 2 at 0,0 ") && report.contains("crash.png 40x30"));

        // Confirming the sent_report dialog with its positive button finishes the activity.
        waitForDialog(activity, R.string.sent_report).getView().findViewById(R.id.message_dialog_positive_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCameraThatAnswersAfterTheScreenWasRecreatedLeavesItWorking() throws Exception {
        startApp();
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class,
                ReportActivity.newIntent(RuntimeEnvironment.getApplication(), new LatLng(35.6, 51.3))).setup();
        View form = form(controller.get());
        ((TextView) form.findViewById(R.id.et_report_description)).setText("تصادف در آزادراه");
        ((TextView) form.findViewById(R.id.et_report_tel_number)).setText("09121234567");
        form.findViewById(R.id.btn_attach).performClick();
        // The attach click starts the chooser for a result, and its request code is kept for the
        // answer delivered after recreation.
        ShadowActivity.IntentForResult chooser = shadowOf(controller.get()).getNextStartedActivityForResult();

        // A camera answers with no data; it wrote nothing here, so the form asks for a picture.
        ReportActivity recreated = controller.recreate().get();
        // The result goes to the recreated activity, not the one that started the chooser, and
        // carries null data.
        shadowOf(recreated).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK, null);
        form(recreated).findViewById(R.id.btn_send).performClick();
        waitForDialog(recreated, R.string.error_no_image);
    }

    /** The first form, the accident report. */
    private static View form(ReportActivity activity) {
        // instantiateItem for position 0 gives the first page's fragment, whose view holds the
        // form's fields.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
    }

    /** Picks the file from the chooser the attach button opens. */
    private static void pick(ReportActivity activity, View form, Uri file) {
        // receiveResult answers the intent the attach click started, as the chosen app would, with
        // the file's Uri as data.
        form.findViewById(R.id.btn_attach).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
    }

    private static File picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank 40 by 30 PNG. PNG is lossless, so the quality of 100 does not change
            // it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
