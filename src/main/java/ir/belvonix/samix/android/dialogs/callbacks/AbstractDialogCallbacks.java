/*
 * Empty implementations of the DialogUtils.Callbacks methods, letting a subclass override only the
 * events it needs.
 */
package ir.belvonix.samix.android.dialogs.callbacks;

import co.ixrinex.android.util.DialogUtils;

public class AbstractDialogCallbacks implements DialogUtils.Callbacks {
    @Override
    public void onActiveNotificationDecided(boolean userDecision) {

    }

    @Override
    public void onFilterSelected(int filterIndex) {

    }

    @Override
    public void onDecideToUpdate(boolean userDecision) {

    }
}
