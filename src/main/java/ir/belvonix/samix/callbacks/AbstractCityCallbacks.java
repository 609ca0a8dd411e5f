/*
 * Gives each CityCallbacks method an empty body, so a subclass can override just the events it
 * cares about.
 */
package ir.belvonix.samix.callbacks;

import ir.belvonix.samix.models.CityModel;

import java.util.ArrayList;

public class AbstractCityCallbacks implements CityCallbacks {
	@Override
	public void onErrorOccurred(int messageId) {

	}

	@Override
	public void onUpdate(boolean cached) {

	}

	@Override
	public void onListReady(ArrayList<CityModel> data) {
	}
}
