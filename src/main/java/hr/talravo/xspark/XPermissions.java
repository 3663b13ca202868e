/*
 * Static helpers that check runtime permissions and request only those not yet granted, using one
 * fixed request code.
 */
package hr.talravo.xspark;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class XPermissions {
	
	/**
	 * The activity's result callback receives this code for every request made here.
	 */
	private static final int PERMISSIONS_REQUEST_CODE = 1; 
	
	public static boolean hasPermission(Context context, String permission) {
		// An empty list passes hasPermissions.
		return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
	}
	
	public static boolean hasPermissions(Context context, String... permissions) {
		for (String permission : permissions) {
			// Stops at the first permission that is not granted.
			if (!hasPermission(context, permission)) {
				return false;
			}
		} 
		return true;
	}
	
	public static void requestPermissions(Activity activity, String... permissions) {
		List<String> list = new ArrayList<>();
		for (String permission : permissions) {
			if (!hasPermission(activity, permission)) {
				list.add(permission);
			}
		}
		// When every permission is already granted, nothing is requested and no result callback
		// follows.
		if (list.size() > 0) {
			ActivityCompat.requestPermissions(activity, list.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
		}
	} 

}
