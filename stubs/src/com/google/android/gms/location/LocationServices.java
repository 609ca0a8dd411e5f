// Stand-in for Google Play services' LocationServices, written from the app's callers.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/** Location comes from the device's own LocationManager. */
public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        public Location getLastLocation(GoogleApiClient client) {
            Location best = null;
            for (String provider : providers(client)) {
                Location l = manager(client).getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best;
        }

        /** Updates stop with the client's connection: the first one after it unregisters itself. */
        public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                           final LocationListener listener) {
            // Nothing checks that the client is connected, unlike the real API, which throws
            // IllegalStateException for an unconnected client.
            String[] providers = providers(client);
            if (providers.length == 0) {
                throw new SecurityException("Neither ACCESS_FINE_LOCATION nor ACCESS_COARSE_LOCATION is granted");
            }
            // Only PRIORITY_HIGH_ACCURACY takes the first allowed provider (GPS with fine
            // permission); every other priority uses the network provider, and the fastest
            // interval is never passed on.
            manager(client).requestLocationUpdates(request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? providers[0] : LocationManager.NETWORK_PROVIDER, request.getInterval(), 0,
                    new android.location.LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            if (client.isConnected()) {
                                listener.onLocationChanged(location);
                            } else {
                                manager(client).removeUpdates(this);
                            }
                        }
                    }, Looper.getMainLooper());
        }

        private static LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        /** GPS needs the fine permission, the network provider either one. */
        private static String[] providers(GoogleApiClient client) {
            Context c = client.getContext();
            if (c.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
            }
            return c.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ? new String[] {LocationManager.NETWORK_PROVIDER} : new String[0];
        }
    }
}
