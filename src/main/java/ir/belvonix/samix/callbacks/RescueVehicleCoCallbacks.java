/*
 * Adds delivery of a loaded RescueVehicleCompany list to the base error and update events.
 */
package ir.belvonix.samix.callbacks;

import ir.belvonix.samix.models.RescueVehicleCompany;

import java.util.ArrayList;

public interface RescueVehicleCoCallbacks extends BaseCallBacks {
	void onListReady(ArrayList<RescueVehicleCompany> dataObject);
}
