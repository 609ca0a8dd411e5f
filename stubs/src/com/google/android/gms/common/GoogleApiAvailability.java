// Stand-in for Google Play services' GoogleApiAvailability, written from the app's callers.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Always SUCCESS with no check of the device; the real class reports missing or outdated Play
     * services.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode != ConnectionResult.SUCCESS;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("سرویس‌های لازم برای نقشه و مکان‌یابی روی این دستگاه در دسترس نیست (کد " + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
