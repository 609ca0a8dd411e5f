/*
 * Implements every EmrgNumbersCallbacks method as an empty no-op, so a subclass can override only
 * the events it needs.
 */
package ir.belvonix.samix.callbacks;

import ir.belvonix.samix.models.EmrgNumber;

import java.util.ArrayList;

public class AbstractEmrgNumbersCallbacks implements EmrgNumbersCallbacks {
	@Override
	public void onErrorOccurred(int messageId) {

	}

	@Override
	public void onUpdate(boolean cached) {

	}

	@Override
	public void onListReady(ArrayList<EmrgNumber> data) {
	}
}
