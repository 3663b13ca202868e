// Stand-in for Google Play services' GoogleApiAvailability (play-services-base is not served
// here; ConnectionResult from play-services-basement is). The services are taken as present.
package com.google.android.gms.common;

import android.app.Activity;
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
     * The services are always present, so no error ever asks for a dialog.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
