// Stand-in for Google Play services' LocationListener, written from the app's callers.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
