/*
 * Static registry of XPreferences keyed by id. save and load with an id delegate to that entry's
 * saveApp or loadApp and ignore unknown ids; saveApp and loadApp without an id walk every entry
 * with the default SharedPreferences. The map is a plain HashMap, so visit order is unspecified
 * and no locking is done.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class XAppPreferences {

	private static final Map<String, XPreferences> items = new HashMap<>();

	/**
	 * The first registration wins: a duplicate id returns false and leaves the stored entry
	 * unchanged.
	 */
	public static boolean add(String id, XPreferences pref) {
		if (items.containsKey(id))
			return false;
		items.put(id, pref);
		return true;
	}

	public static XPreferences get(String id) { return items.get(id); }

	public static boolean contains(String id) { return items.containsKey(id); }

	public static void save(Context context, String id) {
		XPreferences preferences = items.get(id);
		if (preferences != null)
			preferences.saveApp(context);
	}

	public static void save(String id) {
		XPreferences preferences = items.get(id);
		if (preferences != null)
			preferences.saveApp();
	}

	public static void load(Context context, String id) {
		XPreferences preferences = items.get(id);
		if (preferences != null)
			preferences.loadApp(context);
	}

	public static void load(String id) {
		XPreferences preferences = items.get(id);
		if (preferences != null)
			preferences.loadApp();
	}

	/**
	 * One exception ends the loop, so entries after the failing one are not saved; the error is
	 * only logged.
	 */
	public static void saveApp(Context context) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			for (XPreferences preferences : items.values())
				preferences.save(prefs);
		}
		catch (Exception ex) {
			Log.e("xspark", "XAppPreferences.saveApp", ex);
		}
	}

	/**
	 * Same loop as saveApp, calling load for each registered entry.
	 */
	public static void loadApp(Context context) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			for (XPreferences preferences : items.values())
				preferences.load(prefs);
		}
		catch (Exception ex) {
			Log.e("xspark", "XAppPreferences.loadApp", ex);
		}
	}

	/**
	 * Uses XApp.context(), which needs XApp.instance to be set.
	 */
	public static void saveApp() { saveApp(XApp.context()); }

	public static void loadApp() { loadApp(XApp.context()); }
}
