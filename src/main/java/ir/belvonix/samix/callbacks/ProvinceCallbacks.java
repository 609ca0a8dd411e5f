/*
 * Adds delivery of a loaded ProvinceModel list to the base error and update events.
 */
package ir.belvonix.samix.callbacks;

import ir.belvonix.samix.models.ProvinceModel;

import java.util.ArrayList;

public interface ProvinceCallbacks extends BaseCallBacks {
	void onListReady(ArrayList<ProvinceModel> dataObject);
}
