/*
 * Walks SignupActivity through its checks in the order it applies them, then sends a valid
 * registration. It then feeds the activation code the server logged into ActivationActivity. The
 * server makes a five-digit code per phone number and removes it once it is used. A successful
 * activation leaves the session flag set in the iran141 preferences.
 */
package ir.belvonix.samix.masood.iran141.activities;

import android.content.Context;
import android.content.Intent;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @Test
    public void eachCheckHasItsMessageThenTheCodeTheServerSentActivates() throws Exception {
        RoadServer server = startApp();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        View send = signup.findViewById(R.id.btn_send);
        TextView number = (TextView) signup.findViewById(R.id.et_user_mobile);
        TextView email = (TextView) signup.findViewById(R.id.et_user_email);

        send.performClick();
        waitForDialog(signup, R.string.error_empty_number);
        // Ten digits pass the empty check but not the number check. As the next dialogs show, that
        // check runs only after the name and email checks.
        number.setText("0912123456");
        send.performClick();
        waitForDialog(signup, R.string.error_empty_name);
        ((TextView) signup.findViewById(R.id.et_user_name)).setText("رضا");
        send.performClick();
        waitForDialog(signup, R.string.error_empty_email);
        // reza@ has no domain, so it passes the empty check and fails the email check.
        email.setText("reza@");
        send.performClick();
        waitForDialog(signup, R.string.error_invalid_email);
        email.setText("reza@example.com");
        send.performClick();
        waitForDialog(signup, R.string.error_number_is_invalid);

        number.setText("09121234567");
        int logged = server.log.size();
        send.performClick();
        // The server writes this line followed by the activation code, so the code is the text
        // after the last space.
        String sms = waitForLog(server, logged, "registration of رضا <reza@example.com>, SMS to 09121234567");
        waitForDialog(signup, R.string.sent_info).getView().findViewById(R.id.message_dialog_positive_button).performClick();
        // Confirming the sent_info dialog starts the activation screen, with the number as the
        // phoneNumber extra.
        Intent next = shadowOf(signup).getNextStartedActivity();
        assertEquals("09121234567", next.getStringExtra("phoneNumber"));

        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class, next).setup().get();
        TextView code = (TextView) activation.findViewById(R.id.et_activation_code);
        activation.findViewById(R.id.btn_send).performClick();
        waitForDialog(activation, R.string.error_empty_code);
        code.setText("123");
        activation.findViewById(R.id.btn_send).performClick();
        waitForDialog(activation, R.string.error_code_is_short);
        // The server's codes run from 10000 to 99999, so 00000 never matches. Its 400 answer shows
        // as error_send_message, and the screen stays open.
        code.setText("00000");
        activation.findViewById(R.id.btn_send).performClick();
        waitForDialog(activation, R.string.error_send_message);
        assertFalse(activation.isFinishing());

        // For a line ending in "activation code 48213", lastIndexOf(' ') + 1 points at the 4, so
        // 48213 is typed in.
        code.setText(sms.substring(sms.lastIndexOf(' ') + 1));
        activation.findViewById(R.id.btn_send).performClick();
        waitForDialog(activation, R.string.activation_message).getView().findViewById(R.id.message_dialog_positive_button).performClick();
        assertTrue(activation.isFinishing());
        assertTrue(activation.getSharedPreferences("iran141", Context.MODE_PRIVATE).getBoolean("session", false));
    }
}
