/*
 * Implements every RescueVehicleCoCallbacks method as an empty no-op, so a subclass can override
 * just the events it actually needs.
 */
package ir.belvonix.samix.callbacks;

import ir.belvonix.samix.models.RescueVehicleCompany;

import java.util.ArrayList;

public class AbstractRescueVehicleCompanyCallbacks implements RescueVehicleCoCallbacks {
	@Override
	public void onErrorOccurred(int messageId) {

	}

	@Override
	public void onUpdate(boolean cached) {

	}

	@Override
	public void onListReady(ArrayList<RescueVehicleCompany> data) {
	}
}
