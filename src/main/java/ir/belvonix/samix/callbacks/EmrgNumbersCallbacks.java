/*
 * Adds delivery of a loaded EmrgNumber list to the base error and update events.
 */
package ir.belvonix.samix.callbacks;

import ir.belvonix.samix.models.EmrgNumber;

import java.util.ArrayList;

public interface EmrgNumbersCallbacks extends BaseCallBacks {
	void onListReady(ArrayList<EmrgNumber> dataObject);
}
