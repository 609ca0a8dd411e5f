/*
 * Dialog fragment base that keeps its host, typed as AppCompatActivity, in mActivity from attach
 * onward.
 */
package ir.belvonix.samix.android.activities.base;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

public class BaseDialogFragment extends DialogFragment {

    protected AppCompatActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        mActivity = (AppCompatActivity) context;
    }
}
