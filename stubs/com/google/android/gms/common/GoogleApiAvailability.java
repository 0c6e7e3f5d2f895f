// Stand-in for Google Play services' GoogleApiAvailability (the Play services app is a host we
// don't have): it plays an installed, working Play services app, so every check answers SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** Availability check of Google Play services; codes are the real {@link ConnectionResult} ones. */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Always {@link ConnectionResult#SUCCESS}: this stand-in plays a working Play services app. */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Whether the user could fix the error: Play services missing, outdated, disabled or invalid. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED
                || errorCode == ConnectionResult.SERVICE_INVALID;
    }

    /**
     * A plain dialog saying Play services is unavailable, with the error code; its OK button
     * closes it. Not shown yet; the caller calls {@code show()}. {@code requestCode} is unused.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        // The library's dialog can lead to the Play Store or system settings; this one only
        // closes.
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services is unavailable on this device (error code "
                        + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
