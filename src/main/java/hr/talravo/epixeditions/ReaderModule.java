/*
 * Holds one process-wide reader configuration and the actions that open screens for the active
 * slide. The configuration covers the active pack, the location layers, the saved start locations,
 * the activity classes to launch and the content bar heights. The instance is installed through
 * setInstance or setIfNull and read through the static instance field. Most content actions take
 * FotoSlidesHolder.slides().activeItem() and do nothing when there is no active slide or the
 * target class is unset. Route selection puts "Current Location", then the default locations, then
 * the user's locations into one list and maps the chosen index back to its source.
 */
package hr.talravo.epixeditions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import hr.talravo.fluxepix.EpixPack;
import hr.talravo.xflux.Flux;
import hr.talravo.xfoto.FotoSlide;
import hr.talravo.xfoto.FotoSlidesHolder;
import hr.talravo.xlib.collection.XPairs;
import hr.talravo.xlib.collection.XStringPairs;
import hr.talravo.xlib.value.IXValue;
import hr.talravo.xspark.XActivity;
import hr.talravo.xspark.dialog.XDialog;
import hr.talravo.xspark.dialog.XSelectionDialog;
import hr.talravo.xspark.provider.XCachedContentProvider;

import java.util.ArrayList;
import java.util.List;

public class ReaderModule {
	
	/**
	 * volatile makes a value written inside the synchronized setters visible to code that reads
	 * the field without locking.
	 */
	public volatile static ReaderModule instance;
	
	/**
	 * Can succeed only once; a second call throws even if it passes the same object.
	 */
	public synchronized static void setInstance(ReaderModule newInstance) {
		if (newInstance == null)
			throw new IllegalArgumentException("newInstance must not be null.");
		if (instance != null)
			throw new IllegalStateException("Singleton instance already exists.");
		instance = newInstance;
	}
	
	/**
	 * The first instance wins; later calls are ignored without an error.
	 */
	public synchronized static void setIfNull(ReaderModule newInstance) {
		if (newInstance == null)
			throw new IllegalArgumentException("newInstance must not be null.");
		if (instance == null)
			instance = newInstance;
	}
	
	
	public EpixPack activePack;
	public Flux.LocationLayers locLayers           = new Flux.LocationLayers();
	public XStringPairs defaultLocations           = new XStringPairs();
	public IXValue<XStringPairs> myLocations       = null;
	public boolean hasWallpaper                    = false;
	public int mapInfoBg                           = 0;
	
	public Class menuClass                         = null;
	public Class galleryClass                      = null;
	public Class panoramaClass                     = null;
	public Class mapClass                          = null;
	public Class wallpaperClass                    = null;
	
	/**
	 * Read by the switcher activity, where 0 selects an automatic fraction of the screen and any
	 * other value is a height in dp.
	 */
	public int contentHeightLandscape              = 0;
	public int contentHeightPortrait               = 0;
	
	
	/* Navigation */
	
	public void openMenu(Context activity) {
		if ((activity != null) && (menuClass != null))
			XActivity.openActivity(activity, menuClass);
	}
	
	public void openGallery(Context activity, int sectionIndex, int imageIndex) {
		if (galleryClass == null) return;
		
		FotoSlidesHolder.getSlides(sectionIndex);
		
		Bundle data = new Bundle();
		data.putInt("page_index", imageIndex);
		
		XActivity.openActivity(activity, galleryClass, data);
	}
	
	public void openPanorama(Context activity, Flux.Action action) {
		if (panoramaClass == null) return;
		
		// A null action opens nothing here, while openMap still opens the map without extras.
		if (action != null) {
			Bundle data = new Bundle();
			data.putParcelable("action", action);
			
			XActivity.openActivity(activity, panoramaClass, data);
		}
	}
	
	public void openWallpaper(Context activity) {
		if ((activity != null) && (wallpaperClass != null)) {
			// The pack id is passed only when a pack is active; otherwise the wallpaper screen
			// opens without extras.
			if (activePack != null) {
				Bundle data = new Bundle();
				data.putString("packId", activePack.meta.id);
				
				XActivity.openActivity(activity, wallpaperClass, data);
			} else
				XActivity.openActivity(activity, wallpaperClass);
		}
	}
	
	/**
	 * Content actions
	 */
	
	public void openActiveWebData(Context activity, String key) {
		FotoSlide foto = FotoSlidesHolder.slides().activeItem();
		if (foto != null) {
			// The URL is whatever the active slide stores under key, such as "facebook_b" or
			// "wiki_b".
			XActivity.openWeb(activity, foto.data(key));
		}
	}
	
	public void openActiveFacebook(Context activity) {
		openActiveWebData(activity, "facebook_b");
	}
	
	public void openActiveWiki(Context activity) {
		openActiveWebData(activity, "wiki_b");
	}
	
	/*
	 * Map
	 */
	public void openMap(Context activity, Flux.Action action) {
		if (mapClass == null) return;
		
		Bundle data = null;
		if (action != null) {
			data = new Bundle();
			data.putParcelable("action", action);
		}
		
		XActivity.openActivity(activity, mapClass, data);
	}
	
	
	public void openActiveMap(Context activity) {
		Flux.Action action = null;
	
		FotoSlide foto = FotoSlidesHolder.slides().activeItem();
		if (foto != null) {
			action = new Flux.Action();
			action.command = "gmap";
			// With no active slide the action stays null and the map opens without extras.
			action.values.addValue(foto.data("loc"));
		}
		
		openMap(activity, action);
	}
	
	/**
	 * Layers are scanned in the map's iteration order, and the first layer holding the id wins;
	 * the result is null if no layer has it.
	 */
	public static Flux.Location fromId(String locationId, Flux.LocationLayers locLayers) {
		for (Flux.LocationLayer locLayer : locLayers.items.values()) {
			if (locLayer.items.containsKey(locationId)) {
				return locLayer.items.get(locationId);
			}
		}
		return null;
	}
	
	public void openActiveDirections(Context activity) {
		FotoSlide foto = FotoSlidesHolder.slides().activeItem();
		if (foto != null) {
			
			String locationId = foto.data("loc");
			
			Flux.Location loc = fromId(locationId, locLayers);
			if (loc != null) {
				XActivity.openDirections(activity, loc.latlng);
			}
		}
	}
	
	public void openActiveRoute(Context activity) {
	    FotoSlide foto = FotoSlidesHolder.slides().activeItem();
		if (foto != null) {
			final String locationId = foto.data("loc");
			final Flux.Location loc = fromId(locationId, locLayers);
			if (loc != null) {
				List<String> values = new ArrayList<>();
				
				// Index 0 is always the current location, and onSelect's offsets depend on this
				// order. With 2 defaults and 3 saved locations, positions 1–2 map to defaults 0–1
				// and positions 3–5 to saved locations 0–2 (position−1−2).
				values.add("Current Location");
				values.addAll(defaultLocations.getKeys());
				if (myLocations != null)
					values.addAll(myLocations.value().getKeys());
				
				// A size of 1 means there are no start locations to choose from, so directions
				// open without the dialog.
				if (values.size() == 1)
					XActivity.openDirections(activity, loc.latlng);
				else {
					final AlertDialog dlg = XSelectionDialog.createSingle(activity, "Start Location", values, 0, new XDialog.OnSelectListener<String>() {
						@Override
						public void onSelect(int position, String item) {
							if (position == 0)
								XActivity.openDirections(activity, loc.latlng);
							else if (position <= defaultLocations.size()) {
								final XPairs.Pair<String, String> pair = defaultLocations.get(position-1);
								XActivity.openRoute(activity, pair.value, loc.latlng);
							} else {
								XActivity.openRoute(activity, myLocations.value().get(position-1-defaultLocations.size()).value, loc.latlng);
							}
								
						}
					});
				
					dlg.show();
				}
			}
		}
	}
	
	public void sendActiveCard(Context activity) {
		FotoSlide foto = FotoSlidesHolder.slides().activeItem();
		if (foto == null) return;
		
		int resId = foto.resource("card");
		// A result of 0 means the slide has no "card" resource.
		if (resId == 0) return;
		
		// The resource is copied to the cache file that the content URI below names, so it must
		// exist before the share intent is sent.
		XActivity.cachedFileFromResource(activity, resId, "vcard.jpg");
		
		final Intent intent = new Intent(Intent.ACTION_SEND);
		        
		intent.setType("multipart/mixed");
		
		intent.putExtra(Intent.EXTRA_SUBJECT, foto.data("card_subject"));
		// The HTML message is converted to styled text before it goes into the share text.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(foto.data("card_message"))); 
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + XCachedContentProvider.AUTHORITY + "/vcard.jpg"));
		
		activity.startActivity(Intent.createChooser(intent, "Send"));
	}
}
