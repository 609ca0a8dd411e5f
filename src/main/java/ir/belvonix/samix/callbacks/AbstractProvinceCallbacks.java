/*
 * Implements every ProvinceCallbacks method as an empty no-op, so a subclass can override only the
 * events it needs.
 */
package ir.belvonix.samix.callbacks;

import ir.belvonix.samix.models.ProvinceModel;

import java.util.ArrayList;

public class AbstractProvinceCallbacks implements ProvinceCallbacks {
	@Override
	public void onErrorOccurred(int messageId) {

	}

	@Override
	public void onUpdate(boolean cached) {

	}

	@Override
	public void onListReady(ArrayList<ProvinceModel> data) {
	}
}
