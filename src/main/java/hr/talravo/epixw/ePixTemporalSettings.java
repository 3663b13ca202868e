/*
 * Persists the single id of the current wallpaper under its key, defaulting to "" when it is
 * absent. The wallpaper engine registers and loads it under "apptmp".
 */
package hr.talravo.epixw;

import android.content.SharedPreferences;

import hr.talravo.xspark.XPreferences;

public class ePixTemporalSettings extends XPreferences {
    public static final String EPIX_WALLPAPER_ID = "epix_wallpaper_id";

    public String wallpaperId = "";

    public static final ePixTemporalSettings instance = new ePixTemporalSettings();

    @Override
    public void loadDefaults() {
        wallpaperId = "";
    }

    @Override
    protected void doSave(SharedPreferences.Editor editor) {
        editor.putString(EPIX_WALLPAPER_ID, wallpaperId);
    }

    @Override
    protected void doLoad(SharedPreferences prefs) {
        wallpaperId = prefs.getString(EPIX_WALLPAPER_ID, "");
    }
}
