/*
 * Snapshots the display size, density and locale of a Context into public fields, so callers read
 * plain numbers instead of querying the platform each time. The constructor runs update, which
 * fills every field, and later calls refresh them after a rotation or configuration change. The
 * locale and padding helpers read config, lgs, width and height from the last update.
 * deviceFromContext reuses the instance a context supplies through IXDevice and builds a new one
 * for any other context. setInterfacePadding adds navigation-bar room to a root view, using
 * reflection on the window service to learn whether a bar exists.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import hr.talravo.xlib.granary.Qualifier;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class XDevice {
	
	public static XDevice deviceFromContext(Context context) {
		if (context != null && context instanceof IXDevice) {
			return ((IXDevice)context).device();
		} else {
			return new XDevice(context);
		}
	}

	public float scale = 1;
	public int realWidth = 1, realHeight = 1;
	public int width = 1, height = 1;
	public int dpWidth = 1, dpHeight = 1;
	public int dpBucket = 100;
	public String trait = "";
	
	public String lg = "en";
	private LocaleList lgs = null;
	/**
	 * Read only by preferredLocales; when false that method returns lg alone instead of the device
	 * list.
	 */
	private boolean useDeviceDefault = true;

	public Configuration config;
	
	public XDevice(Context context) {
		update(context);
	}

	@SuppressWarnings("deprecation")
	public void update(Context context) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics displayMetrics;
		// getRealSize gives the full physical display, while getMetrics gives the usable area;
		// hasNavBar later compares the two. Without a display, the real and usable sizes both come
		// from the same resource metrics.
		if (wm != null && wm.getDefaultDisplay() != null) {
			Display display = wm.getDefaultDisplay();
			displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
			Point realSize = new Point();
			display.getRealSize(realSize);
			realWidth = realSize.x;
			realHeight = realSize.y;
		} else {
			displayMetrics = context.getResources().getDisplayMetrics();
			realWidth = displayMetrics.widthPixels;
			realHeight = displayMetrics.heightPixels;
		}
		
		scale = displayMetrics.density;
		// Worked example: density 2.625 gives a dpBucket of 262 and, for a 1080-pixel width, a
		// dpWidth of 411, since both casts truncate.
		dpBucket = (int) (scale * 100);
		width =  displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
		dpWidth = (int) (width / scale);
		dpHeight = (int) (height / scale);
		
		config = context.getResources().getConfiguration();

		// Default qualifiers (trait)
		Qualifier qu = new Qualifier(isPortrait(), dpBucket);
		trait = qu.qu;
		

		lg = currentLocale().getLanguage();
		// LocaleList exists only from API 24; on older versions lgs stays null and
		// preferredLocales falls back to lg alone.
		if (Build.VERSION.SDK_INT >= 24) {
			lgs = config.getLocales();
		}
	}
	
	/**
	 * Returns the first preferred language that from contains, in preference order. For example,
	 * preferences [hr, en] with from {en, de} give en. With no match it returns lg, even when from
	 * lacks it.
	 */
	public String findFirstLocale(Collection<String> from) {
		for (String l : preferredLocales()) {
			if (from.contains(l)) {
				return l;
			}
		}
		return lg;
	}

    @SuppressWarnings("deprecation")
	public Locale currentLocale() {
        // From API 24 the configuration holds a list of locales; index 0 is the primary one.
        if (Build.VERSION.SDK_INT >= 24) {
            return config.getLocales().get(0);
        } else {
            return config.locale;
        }
    }

	@SuppressWarnings("deprecation")
	public List<String> preferredLocales() {
		if (!useDeviceDefault) {
			return Collections.singletonList(lg);
		}

		ArrayList<String> result = new ArrayList<>();
		if (lgs != null) {
			for (int i = 0; i < lgs.size(); i++) {
				result.add(lgs.get(i).getLanguage());
			}
		} else {
			result.add(lg);
		}
		return result;
	}

	public int smallSide() {
		return width > height ? height : width;
	}
	
	public int largeSide() {
		return width < height ? height : width;
	}
	
	public int dpSmallSide() {
		return dpWidth > dpHeight ? dpHeight : dpWidth;
	}
	
	public int dpLargeSide() {
		return dpWidth < dpHeight ? dpHeight : dpWidth;
	}
	
	/**
	 * A square screen counts as both landscape and portrait, since both tests accept equality.
	 */
	public boolean isLandscape() {
		return width >= height;
	}
	
	public boolean isPortrait() {
		return width <= height;
	}
	
	/**
	 * Adding 0.5 before the truncating cast rounds to the nearest pixel for non-negative dp. For
	 * example, 10 dp at scale 2.625 is 26.25 + 0.5, giving 26, and 1 dp at scale 1.5 gives 2.
	 */
	public int dpix(int dp) {
		return (int)(dp * scale + 0.5f);
	}


	/**
	 * Extend given view with pad so to include navigation bar
	 * @param rootview / top viewgroup
     */
	public void setInterfacePadding(View rootview) {
		// Starts from the view's current padding, so each call adds the bar size again on top of
		// whatever padding is already set.
		Rect rect = new Rect(rootview.getPaddingLeft(), rootview.getPaddingTop(), rootview.getPaddingRight(), rootview.getPaddingBottom());
		if (Build.VERSION.SDK_INT >= 21) {
			// null means the reflection failed; like false, it adds no inset, and the existing
			// padding is reapplied unchanged.
			Boolean hasNav = hasNavBar();
			if (hasNav != null && hasNav) {
				WindowManager wm = (WindowManager) rootview.getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				// Returns before setPadding, leaving the view's padding untouched.
				if (wm == null) return;
				// Rotation picks the edge. At 90 the bar width goes on the right, and at 180 the
				// bar height goes on top. At 270 the bar width goes on the left from API 25 and on
				// the right before it. Otherwise the bar height goes at the bottom.
				int rotation = wm.getDefaultDisplay().getRotation();
				switch (rotation) {
					case Surface.ROTATION_90:
						rect.right += getNavBarWidth(rootview.getContext());
						break;
					case Surface.ROTATION_180:
						rect.top += getNavBarHeight(rootview.getContext());
						break;
					case Surface.ROTATION_270:
						if (Build.VERSION.SDK_INT >= 25) {
							rect.left += getNavBarWidth(rootview.getContext());
						} else {
							rect.right += getNavBarWidth(rootview.getContext());
						}
						break;
					default:
						rect.bottom += getNavBarHeight(rootview.getContext());
				}
			}
		}
		rootview.setPadding(rect.left, rect.top, rect.right, rect.bottom);
	}

	/**
	 * Reaches the window manager service by reflection through ServiceManager and
	 * IWindowManager$Stub, which are not public API. A reported bar counts only when the real
	 * display size also differs from the usable size, so update must have run first.
	 */
	private Boolean hasNavBar() {
		try {
			Class<?> serviceManager = Class.forName("android.os.ServiceManager");

			Method getService = serviceManager.getMethod("getService", String.class);

			IBinder retbinder = (IBinder) getService.invoke(serviceManager, "window");
			Class<?> stub = Class.forName("android.view.IWindowManager$Stub");
			Method asInterface = stub.getMethod("asInterface", IBinder.class);

			Object windowManagerService = asInterface.invoke(stub, retbinder);
			Method hasNavigationBar = windowManagerService.getClass().getMethod("hasNavigationBar");

			return ((boolean)hasNavigationBar.invoke(windowManagerService)) && (realHeight != height || realWidth != width);
		} catch (ClassNotFoundException | ClassCastException | NoSuchMethodException |
				SecurityException | IllegalAccessException | IllegalArgumentException |
				InvocationTargetException exception) {
			Log.w("YOUR_TAG_HERE", "Couldn't determine whether the device has a navigation bar", exception);
		}
		return null;
	}

	private int getNavBarWidth(Context context) {
		return getNavBarDimen(context, "navigation_bar_width");
	}

	private int getNavBarHeight(Context context) {
		return getNavBarDimen(context, "navigation_bar_height");
	}

	/**
	 * Looks up a platform dimension resource by name in the android package. getIdentifier returns
	 * 0 for an unknown name, which here yields 0 pixels and adds no padding.
	 */
	private int getNavBarDimen(Context context, String dimen) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier(dimen, "dimen", "android");
		if (id > 0) {
			return resources.getDimensionPixelSize(id);
		}
		return 0;
	}
}
