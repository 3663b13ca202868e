/*
 * Persists wallpaper preferences through XPreferences: the rotation interval, user-added image
 * URIs, and ids of groups and images the user has unchecked. The three lists are stored as strings
 * produced by XSerializer. doSave writes only the lists, while the interval is only read, parsed
 * from a string preference. The lists are read directly by ePixData when it builds and filters the
 * card tree.
 */
package hr.talravo.epixw;

import android.content.SharedPreferences;

import hr.talravo.xlib.XType;
import hr.talravo.xspark.XPreferences;
import hr.talravo.xsparks.XSerializer;

import java.util.ArrayList;
import java.util.List;

public class ePixSettings extends XPreferences {

    public static final String APP_WALLPAPER_INTERVAL = "wallpaper_interval";
    public static final String APP_WALLPAPER_CUSTOM = "wallpaper_custom";
    public static final String APP_WALLPAPER_GROUPS = "wallpaper_groups_unchecked";
    public static final String APP_WALLPAPER_IMAGES = "wallpaper_images_unchecked";

    public int wallpaperInterval = 0;
    public List<String> wallpaperCustom = new ArrayList<>();

    /**
     * Ids here mark groups and images as unchecked, so any id not listed counts as checked.
     */
    public List<String> wallpaperGroupsUnchecked = new ArrayList<>();
    public List<String> wallpaperImagesUnchecked = new ArrayList<>();

    public static final ePixSettings instance = new ePixSettings();
    private XSerializer serializer = new XSerializer();

    @Override
    public void loadDefaults() {
        wallpaperInterval = 0;
    }

    @Override
    protected void doSave(SharedPreferences.Editor editor) {
        editor.putString(APP_WALLPAPER_CUSTOM, serializer.trySave(wallpaperCustom));
        editor.putString(APP_WALLPAPER_GROUPS, serializer.trySave(wallpaperGroupsUnchecked));
        editor.putString(APP_WALLPAPER_IMAGES, serializer.trySave(wallpaperImagesUnchecked));
    }

    @Override
    protected void doLoad(SharedPreferences prefs) {
        // Stored as a string; a missing key gives "0" and therefore 0.
        wallpaperInterval = XType.stringToInt(prefs.getString(APP_WALLPAPER_INTERVAL, "0"), 0);

        String custom = prefs.getString(APP_WALLPAPER_CUSTOM, "<list/>");
        wallpaperCustom = (List<String>) serializer.tryLoad(custom);
        if (wallpaperCustom == null)
            wallpaperCustom = new ArrayList<>();

        String groups = prefs.getString(APP_WALLPAPER_GROUPS, "<list/>");
        wallpaperGroupsUnchecked = (List<String>) serializer.tryLoad(groups);
        if (wallpaperGroupsUnchecked == null)
            wallpaperGroupsUnchecked = new ArrayList<>();

        String images = prefs.getString(APP_WALLPAPER_IMAGES, "<list/>");
        wallpaperImagesUnchecked = (List<String>) serializer.tryLoad(images);
        if (wallpaperImagesUnchecked == null)
            wallpaperImagesUnchecked = new ArrayList<>();
    }
}
