/*
 * Adds delivery of a loaded PointModel list to the base error and update events.
 */
package ir.belvonix.samix.callbacks;

import ir.belvonix.samix.models.PointModel;

import java.util.ArrayList;

public interface CameraCallbacks extends BaseCallBacks {
	void onListReady(ArrayList<PointModel> dataObject);
}
