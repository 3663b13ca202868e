/*
 * Static helpers that pin an Activity's requested screen orientation and report whether the
 * display is wider than tall. lockOrientation combines the current rotation with the display size
 * to pick the fixed orientation that matches what is on screen now. isLandscape and isPortrait
 * measure the display and store the result in a shared static field. landscape and portrait then
 * return that field without measuring again.
 */
package hr.talravo.xspark;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

public class XOrientationUtils {

	public static final int LANDSCAPE = 1;
	public static final int PORTRAIT = 2;
	
	/**
	 * Holds 0 until isLandscape or isPortrait runs, and afterwards the result of whichever of them
	 * ran last.
	 */
	private static int fOrientation = 0;
	
	@SuppressWarnings("deprecation")
	public static void lockOrientation(Activity act) {
	    Display display = act.getWindowManager().getDefaultDisplay();
		int rt = display.getRotation(); 
		int h, w;
		// Display.getSize arrived in API level 13, so older releases use the deprecated width and
		// height getters.
		if (Build.VERSION.SDK_INT < 13) {
			h = display.getHeight();
			w = display.getWidth();
		} else {
			Point size = new Point();
			display.getSize(size);
			h = size.y;
			w = size.x;
		}
	    // Rotation alone doesn't say which way up the screen is, because natural orientation
	    // differs between devices, so width and height settle it. For example, ROTATION_90 on a
	    // screen 1920 wide and 1080 high locks to landscape.
	    switch (rt) {
            case Surface.ROTATION_90: {
                if (w > h) {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
                break;
            }
            case Surface.ROTATION_180: {
                if (h > w) {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            }
            case Surface.ROTATION_270: {
                if (w > h) {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            }
            default:
                if (h > w) {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
		}
	}

	public static void unlockOrientation(Activity act) {
		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	public static void lockPortrait(Activity act) {
		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void lockLandscape(Activity act) {
		act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@SuppressWarnings("deprecation")
	public static boolean isLandscape(Activity act) {
		DisplayMetrics ds = new DisplayMetrics(); 
		act.getWindowManager().getDefaultDisplay().getMetrics(ds);
		int ht = ds.heightPixels;
		int wt = ds.widthPixels;
		// A square display counts as landscape here, while isPortrait counts it as portrait.
		if (wt >= ht) {
			fOrientation = LANDSCAPE;
		} else {
			fOrientation = PORTRAIT;
		}
		return fOrientation == LANDSCAPE;
	}

	@SuppressWarnings("deprecation")
	public static boolean isPortrait(Activity act) {
		DisplayMetrics ds = new DisplayMetrics(); 
		act.getWindowManager().getDefaultDisplay().getMetrics(ds);
		int ht = ds.heightPixels;
		int wt = ds.widthPixels;
		if (wt <= ht) {
			fOrientation = PORTRAIT;
		} else {
			fOrientation = LANDSCAPE;
		}
		return fOrientation == PORTRAIT;
	}

	public static boolean landscape(Activity act) {
		switch (fOrientation)  {
		    // Measures only while nothing is cached, and once set the stored value is returned
		    // even if the device has since rotated.
		    case 0 : return isLandscape(act);
		    case LANDSCAPE : return true;
		    default : return false;
		}
	}

	public static boolean portrait(Activity act) {
		switch (fOrientation)  {
		    case 0 : return isPortrait(act);
		    case PORTRAIT : return true;
		    default : return false;
		}
	}

}
