/*
 * Checks whether Google Play services is installed and usable on this device.
 */
package co.ixrinex.android.util;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class MyGooglePlayServicesUtil {

    public static boolean isServiceAvailable(Activity activity) {
        // Any other result, such as an outdated or disabled install, counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)
                == ConnectionResult.SUCCESS;
    }
}
