/*
 * Configures the reader module for this app. It registers the movie poster slides with the shared
 * holder when constructed, and sets a content height of 180 for both orientations. It also picks
 * the menu, gallery and wallpaper activity classes and leaves the map class and locations null.
 */
package hr.zenrevia.sf;

import hr.talravo.epixeditions.PagesSwitcherActivity;
import hr.talravo.epixeditions.ReaderModule;
import hr.talravo.epixw.WallpaperSelectActivity;
import hr.talravo.xfoto.FotoSlidesHolder;
import hr.zenrevia.sf.symposium.SymposiumMenuActivity;

public class SFeraModule extends ReaderModule {

	/**
	 * The cast fails with ClassCastException if the shared instance is a different ReaderModule
	 * subclass.
	 */
	public static SFeraModule instance(){
		return (SFeraModule) instance;
	}

	public SFeraModule() {
		FotoSlidesHolder.addSlides (new MovieFotoSlides());
		contentHeightLandscape = 180;
		contentHeightPortrait = 180;
		menuClass = SymposiumMenuActivity.class;
		galleryClass = PagesSwitcherActivity.class;
		mapClass = null;
		myLocations = null;
		wallpaperClass = WallpaperSelectActivity.class;
	}
}
