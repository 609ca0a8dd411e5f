// Stand-in for Google Play services' UiSettings, written from the app's callers.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean allGestures = true, myLocationButton = true, zoomControls = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
