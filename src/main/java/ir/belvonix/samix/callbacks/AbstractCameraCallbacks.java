/*
 * Implements every CameraCallbacks method as an empty no-op, so a caller can subclass it and
 * override only the events it needs.
 */
package ir.belvonix.samix.callbacks;

import ir.belvonix.samix.models.PointModel;

import java.util.ArrayList;

public class AbstractCameraCallbacks implements CameraCallbacks {
	@Override
	public void onErrorOccurred(int messageId) {

	}

	@Override
	public void onUpdate(boolean cached) {

	}

	@Override
	public void onListReady(ArrayList<PointModel> data) {
	}
}
