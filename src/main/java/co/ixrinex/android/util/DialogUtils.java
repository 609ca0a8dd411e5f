package co.ixrinex.android.util;

import android.support.v7.app.AppCompatActivity;

import ir.belvonix.samix.android.dialogs.MessageDialog;

/**
 * Shows the app's message dialog. A button resource of -1 leaves that button out; code comes back
 * in MessageDialog.Callbacks.onUserDecide when the host activity implements it.
 */
public class DialogUtils {
    private static final String TAG = "MessageDialog";
    private static DialogUtils sInstance;

    private DialogUtils() {
    }

    public static synchronized DialogUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DialogUtils();
        }
        return sInstance;
    }

    public void showMessageDialog(AppCompatActivity activity, int title, int message, int positive,
                                  int negative, int code) {
        MessageDialog.newInstance(activity, title, message, positive, negative, code)
                .show(activity.getSupportFragmentManager(), TAG);
    }

    public interface Callbacks {
        void onActiveNotificationDecided(boolean userDecision);

        void onFilterSelected(int filterIndex);

        void onDecideToUpdate(boolean userDecision);
    }
}
