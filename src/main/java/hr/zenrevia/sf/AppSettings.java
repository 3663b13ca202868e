/*
 * Keeps the app's settings as public fields on one shared instance and maps them to
 * SharedPreferences keys. doSave writes the fields into an editor and doLoad reads them back with
 * per-key defaults, while loadDefaults sets starting values. Clock mode is stored as a string and
 * parsed back to an int. isActive exposes the offline-mode flag to code that takes an
 * XOfflineMode.
 */
package hr.zenrevia.sf;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;

import hr.talravo.xlib.XType;
import hr.talravo.xspark.XPreferences;
import hr.talravo.xspark.provider.XOfflineMode;

import java.util.HashSet;
import java.util.Set;

public class AppSettings extends XPreferences implements XOfflineMode {

	/**
	 * Single shared instance, which the settings activity reloads and saves through.
	 */
	public final static  AppSettings instance = new AppSettings();

	public final static String LANGUAGE = "language";
	public final static String CLOCK_MODE = "clock_mode";
		/**
		 * Values of the clock_mode setting, stored by doSave as their decimal strings.
		 */
		public final static int CM_CLOCK = 0;
		public final static int CM_NEWYEAR = 1;
		public final static int CM_CUSTOM = 2;
		public final static int CM_SFERAKON = 3;
	public final static String COUNTDOWN_UNTIL = "until";
	public final static String BG_VIDEO = "bg_video";
	public final static String IMAGE_ID = "bg_image_id";
	public final static String IMAGE_URI = "bg_image_uri";
	public final static String PLAY_FIREWORKS = "play_fire";
	public final static String PLAY_TICK = "play_tick";
	public final static String PLAY_DING = "play_ding";
	public final static String SWIPE = "swipe";
	public final static String FAVORITES = "favorites";
	public final static String OFFLINE_MODE = "offline_mode";
	public final static String OFFLINE_DATA_UPDATED = "offline_data_updated";

	public final static int LANG_EN = 0;
	public final static int LANG_HR = 1;

	public int locale;
	public String language;

	public long time;
	public String countdownDate = "";

	public int mode;

	public boolean fireworks;
	public boolean tick;
	public boolean ding;

	public boolean bgVideo;
	public int imgID;
	public Uri image;

	public boolean swipe;
	public Set<String> favoriteAgenda = new HashSet<String>();

	public boolean offlineMode;
	public long offlineDataUpdated;

	@Override
	public boolean isActive() {
		return offlineMode;
	}

	/** Default preference values */
	@Override
	public void loadDefaults() {
		bgVideo = false;
		imgID = 0;	// image index
		image = Uri.parse("");
		mode = CM_NEWYEAR;
		countdownDate = "";
		locale = 0;
		tick = true;
		ding = true;
		fireworks = true;
		// Language code of the system configuration's locale, for example "hr" for Croatian.
		language = Resources.getSystem().getConfiguration().locale.getLanguage();
		swipe = true;
		offlineMode = false;
		offlineDataUpdated = 0;
	}

	@Override
	protected void doSave(SharedPreferences.Editor edit) {
		edit.putBoolean(OFFLINE_MODE, offlineMode);
		edit.putLong(OFFLINE_DATA_UPDATED, offlineDataUpdated);
		edit.putString(CLOCK_MODE, Integer.toString(mode));
		edit.putString(COUNTDOWN_UNTIL, countdownDate);
		edit.putBoolean(BG_VIDEO, bgVideo);
		edit.putInt(IMAGE_ID, imgID);
		// Stored as the URI's string form and parsed back by Uri.parse in doLoad, so an empty
		// string round-trips to an empty Uri.
		edit.putString(IMAGE_URI, image.toString());
		edit.putBoolean(PLAY_FIREWORKS, fireworks);
		edit.putBoolean(PLAY_TICK, tick);
		edit.putBoolean(PLAY_DING, ding);
		edit.putBoolean(SWIPE, swipe);
		edit.putStringSet(FAVORITES, favoriteAgenda);
		edit.putString(LANGUAGE, language);
	}

	@Override
	protected void doLoad(SharedPreferences pref) {
		offlineMode = pref.getBoolean(OFFLINE_MODE, false);
		offlineDataUpdated = pref.getLong(OFFLINE_DATA_UPDATED, 0);
		// A missing key yields "3", so mode becomes CM_SFERAKON here, unlike the CM_NEWYEAR set in
		// loadDefaults.
		mode = XType.stringToInt(pref.getString(CLOCK_MODE, Integer.toString(CM_SFERAKON)), CM_SFERAKON);
		// A missing key keeps the field's current value rather than a fixed default.
		countdownDate = pref.getString(COUNTDOWN_UNTIL, countdownDate);
		bgVideo = pref.getBoolean(BG_VIDEO, false);
		imgID = pref.getInt(IMAGE_ID, 0);
		image = Uri.parse(pref.getString(IMAGE_URI, ""));
		tick = pref.getBoolean(PLAY_TICK, true);
		ding = pref.getBoolean(PLAY_DING, true);
		fireworks = pref.getBoolean(PLAY_FIREWORKS, true);
		swipe = pref.getBoolean(SWIPE, true);
		// A fresh set is filled from the stored one, since Android does not allow changing the set
		// that getStringSet returns.
		favoriteAgenda = new HashSet<>();
		favoriteAgenda.addAll(pref.getStringSet(FAVORITES, new HashSet<String>()));
		language = pref.getString(LANGUAGE, Resources.getSystem().getConfiguration().locale.getLanguage());
	}

}
