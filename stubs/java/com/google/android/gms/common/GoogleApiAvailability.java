// Stand-in for Google Play services' GoogleApiAvailability (play-services-base is not served
// here; ConnectionResult from play-services-basement is). The services are taken as present.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static GoogleApiAvailability instance;

    public static synchronized GoogleApiAvailability getInstance() {
        if (instance == null) {
            instance = new GoogleApiAvailability();
        }
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * A dialog that names the error; null for SUCCESS, which needs none.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) return null;
        return new AlertDialog.Builder(activity)
            .setMessage("Google Play services are not available (error " + errorCode + ").")
            .setPositiveButton(android.R.string.ok, null)
            .create();
    }
}
