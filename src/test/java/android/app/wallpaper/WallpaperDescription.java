package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its method
 * signatures; without it WallpaperManager cannot even be loaded on SDK 35. Nothing uses it.
 */
public final class WallpaperDescription {
}
