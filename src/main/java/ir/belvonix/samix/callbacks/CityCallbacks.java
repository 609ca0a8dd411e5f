/*
 * Adds delivery of a loaded CityModel list to the base error and update events.
 */
package ir.belvonix.samix.callbacks;

import ir.belvonix.samix.models.CityModel;

import java.util.ArrayList;

public interface CityCallbacks extends BaseCallBacks {
	void onListReady(ArrayList<CityModel> dataObject);
}
