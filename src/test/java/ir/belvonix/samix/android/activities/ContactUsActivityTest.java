package ir.belvonix.samix.android.activities;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.belvonix.samix.android.R;
import roadserver.RoadServer;

import static ir.belvonix.samix.android.AppTestSupport.startApp;
import static ir.belvonix.samix.android.AppTestSupport.waitForDialog;
import static ir.belvonix.samix.android.AppTestSupport.waitForLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Test
    public void eachCheckHasItsMessageThenTheServerReceivesTheMessage() throws Exception {
        RoadServer server = startApp();
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        View send = screen.findViewById(R.id.send_button);
        TextView message = (TextView) screen.findViewById(R.id.input_message);

        // With nothing filled in, the empty-field message comes first.
        send.performClick();
        waitForDialog(screen, R.string.error_empty_field);
        message.setText("راه");
        send.performClick();
        // A message alone fails on the email, so the email is checked before the message length.
        waitForDialog(screen, R.string.error_invalid_email);
        ((TextView) screen.findViewById(R.id.input_email)).setText("sara@example.com");
        send.performClick();
        // A three-character message is still too short, even with a valid email.
        waitForDialog(screen, R.string.error_message_is_too_short);

        ((TextView) screen.findViewById(R.id.input_name)).setText("سارا");
        ((TextView) screen.findViewById(R.id.input_phone_number)).setText("09121234567");
        message.setText("جاده چالوس برف‌روبی نشده است");
        // The log size before the send, so only lines after it are searched.
        int logged = server.log.size();
        send.performClick();
        assertEquals("contact message from سارا <sara@example.com, 09121234567>: جاده چالوس برف‌روبی نشده است",
                waitForLog(server, logged, "contact message from"));
        // The positive button of the sent dialog must finish the activity.
        waitForDialog(screen, R.string.sent_message).getView().findViewById(R.id.message_dialog_positive_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
