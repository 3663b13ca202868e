/*
 * Base activity for paging through the slides of the shared pack, with a top thumbnail strip, a
 * bottom button bar and a sliding content bar for title and description. onCreate sets up the
 * strip and the navigation managers at once, then defers the remaining setup by 100 ms.
 * SwitchImage(int), doSwitchImage, initContent and doPositionChanged are empty here.
 * SwitchImage(boolean) is the common path after a page change or rotation: it marks the strip and
 * starts the delayed description refresh and content-bar reopening. It then updates which buttons
 * apply to the active slide.
 */
package hr.talravo.epixeditions;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import hr.talravo.xflux.Flux;
import hr.talravo.xflux.FluxHorizon;
import hr.talravo.xfoto.FotoSlide;
import hr.talravo.xfoto.FotoSlides;
import hr.talravo.xfoto.FotoSlidesHolder;
import hr.talravo.xlib.IXOnPositionListener;
import hr.talravo.xspark.IXVisibility;
import hr.talravo.xspark.XActivity;
import hr.talravo.xspark.XButtonBar;
import hr.talravo.xspark.XCustomButtonBar;
import hr.talravo.xspark.XImageStripMarkerView;
import hr.talravo.xspark.XSide;
import hr.talravo.xspark.XViewSlider;
import hr.talravo.xspark.XViewVisibility;
import hr.talravo.xspark.navigation.XMenuMainContentNavigationManager;
import hr.talravo.xspark.navigation.XMenuMainNavigationManager;
import hr.talravo.xspark.navigation.XNavigationManager;

public class PagesActivity extends XActivity {

	/**
	 * True if single tap toggles the navigation.
	 * @note Default = true.
	 */
	@SuppressWarnings("FieldCanBeLocal")
	protected boolean _hasTapToggle = true;

	/**
	 * True if PagesActivity has main navigation over content
	 * @note Default = false.
	 */
	@SuppressWarnings("FieldCanBeLocal")
	protected boolean _hasMainNavigation = false;

	/**
	 * True if PagesActivity has content navigation
	 * @note Default = true.
	 */
	@SuppressWarnings("FieldCanBeLocal")
	protected boolean _hasContentNavigation = true;

	/**
	 * Shared slide pack; its active item drives every content and button update.
	 */
	protected FotoSlides Pack;
	protected AppCompatActivity Self;

	/**
	 * Taken from the "page_index" extra, or 1 without extras; onNewIntent passes it to
	 * SwitchImage(int), which does nothing in this class.
	 */
	protected int pageIndex;

	protected XMenuMainNavigationManager navigation;
	protected XMenuMainNavigationManager topNavigation;
	protected XViewSlider _contentSlider;

	/**
	 * Button indices that populateBottomNavigation fills; onBottomButtonClick and
	 * doUpdateNavigationBar compare against them.
	 */
	protected int _indexMainMenu;
	protected int _indexMenu;
	protected int _indexGoogleMap;
	protected int _indexDirections;
	protected int _indexPanorama;
	protected int _indexWallpaper;
	protected int _indexWeb;
	protected int _indexWikipedia;
	protected int _indexFacebook;
	protected int _indexMail;
	@SuppressWarnings("FieldCanBeLocal")
	protected int _indexShare;

	/**
	 * Created in onCreate and runs both delayed runnables. Each runnable first removes its own
	 * pending posts, so after several timer starts only the earliest run happens.
	 */
	private Handler _handler;
	private Runnable _switchRunnable;
	private Runnable _navigationRunnable;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_epixeditions_pages);

		Self = this;

		Pack = FotoSlidesHolder.slides();

		FluxHorizon.registerAll();

		Bundle extras = getIntent().getExtras();
		if (extras == null) {

			pageIndex = 1;

		}  else {

			pageIndex = extras.getInt("page_index", 1);
		}

		final XImageStripMarkerView topStrip = findViewById(R.id.top_navigation);
		topStrip.setPages(Pack.count());
		topStrip.setDotSize(3);
		topStrip.setBorderWidth(6);
		topStrip.setBorderStartColor(ContextCompat.getColor(this, R.color.epix_selection));
		topStrip.setBorderEndColor(ContextCompat.getColor(this, R.color.epix_selection));
		topStrip.setStripHeight(80);

		topStrip.setScrollThumb(ContextCompat.getDrawable(this, R.drawable.scroll_thumb_white));

		// Must come before the deferred block, because SwitchImage, reached through
		// InitializeOrientationBehavior, reads navigation and _contentSlider.
		initNavigation();

		_handler = new Handler();
		_switchRunnable = new Runnable()
		{
			@Override
			public void run() {

				_handler.removeCallbacks(_switchRunnable);

				doUpdateContent();
			}
		};
		_navigationRunnable = new Runnable()
		{
			@Override
			public void run() {

				_handler.removeCallbacks(_navigationRunnable);

				navigation.changeState(XNavigationManager.CONTENT);
			}
		};

		// Content view setup, orientation handling, thumbnail loading and content init run 100 ms
		// later; stopWorking hides the R.id.working view when they finish.
		_handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				initContentView();

				InitializeOrientationBehavior();

				// Thumbnails come from the pack's "mth" data; position changes on the strip go to
				// the doPositionChanged hook.
				topStrip.addImages(Pack.resolver, Pack.dataIterator("mth"));
				topStrip.setOnPositionListener(new IXOnPositionListener() {
					@Override
					public void onPositionChanged(int index) {
						doPositionChanged(index);
					}
				});

				initContent();

				stopWorking();
			}
		}, 100);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		device.update(this);

		_contentSlider.updateDevice(this);

		// isChanging is held during the rotation work, so SwitchImage treats the description as
		// hidden and starts no switch timer; doUpdateContent is called directly instead.
		isChanging = true;

		FotoSlideContentBar contentBar = findViewById(R.id.bottom_content);
		// Must run before doUpdateContent, because switching layouts replaces the title and text
		// views that it fills.
		contentBar.setLandscape(device.isLandscape());

		doUpdateContent();

		doConfigurationChanged();

		InitializeOrientationBehavior();

		isChanging = false;
	}

	/**
	 * 350 ms after a switch, _switchRunnable refreshes the description of the active slide.
	 */
	private void startSwitchTimer() {
		_handler.postDelayed(_switchRunnable, 350);
	}

	/**
	 * 600 ms after a switch, _navigationRunnable returns the navigation to the CONTENT state; it
	 * is started only if the description was shown.
	 */
	private void startNavigationTimer() {
		_handler.postDelayed(_navigationRunnable, 600);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Bundle extras = intent.getExtras();
		if (extras != null) {

			// Unlike onCreate, a new intent without extras keeps the current page index and
			// triggers no switch.
			pageIndex = extras.getInt("page_index", 1);

			SwitchImage(pageIndex);
		}
	}

	@Override
	public void onLowMemory() {

		System.gc();
		super.onLowMemory();
	}

	public void InitializeOrientationBehavior() {

		XImageStripMarkerView topStrip = findViewById(R.id.top_navigation);
		// Uses smaller dots when the strip is wider than the screen; for example, an active width
		// of 1500 on a 1080-wide screen gets 2.3 instead of 3.
		if (topStrip.getActiveWidth() > device.width)
			topStrip.setDotSize(2.3f);
		else
			topStrip.setDotSize(3);

		SwitchImage(true);
	}

	/**
	 * onCreate's deferred block calls initContentView and initContent, and onSettingsClick calls
	 * Settings.
	 */
	public void initContentView() {}
	public void initContent() {}
	public void Settings() {}

	public void startWorking() {

		findViewById(R.id.working).setVisibility(View.VISIBLE);
	}

	public void stopWorking() {

		findViewById(R.id.working).setVisibility(View.GONE);
	}

	public void SingleTap() {

		// With main navigation one manager toggles everything. Otherwise, if tap toggling is on,
		// the bottom and top managers flip together, based on whether the bottom one is in the
		// MENU state. topNavigation exists only when _hasMainNavigation is false, which is exactly
		// this branch.
		if (_hasMainNavigation) {

			navigation.toogle();

		} else if (_hasTapToggle) {

			if (navigation.isActive(XNavigationManager.MENU)) {

				navigation.showMain();
				topNavigation.showMain();

			} else {

				navigation.showMenu();
				topNavigation.showMenu();
			}
		}
	}

	public void DoubleTap() {

		FotoSlide slide = Pack.activeItem();
		if (slide != null) {

			// Passes the orientation-matching image name as "id", which FotoActivity reads to load
			// the zoomed image.
			String id = device.isLandscape() ? slide.data("l_image") : slide.data("p_image");

			Bundle bundle = new Bundle();
			bundle.putString("id", id);

			XActivity.openActivity(this, FotoActivity.class, bundle);
		}
	}

	/**
	 * isSwitching blocks re-entry into SwitchImage; isChanging is true only during
	 * onConfigurationChanged.
	 */
	boolean isSwitching = false;
	boolean isChanging = false;

	public void SwitchImage(int index) {}

	public final void SwitchImage(boolean skipPositioning) {

		// Nested calls return at once; the finally block clears the flag even when a step throws.
		if (isSwitching) return;

		isSwitching = true;
		try {

			// Records whether the content bar was open before the switch, so it can be hidden now
			// and reopened by the navigation timer.
			DescriptionVisible = navigation.isActive(XNavigationManager.CONTENT);
			if (isChanging) // when changing orientation description needs visible flag set to false
				DescriptionVisible = false;

			if (_hasContentNavigation && DescriptionVisible)
				_contentSlider.hide();

			XImageStripMarkerView topStrip = findViewById(R.id.top_navigation);
			// The strip receives Pack.getActive() + 1; an active value of 0 marks page 1.
			topStrip.setActivePage(Pack.getActive() + 1);

			doSwitchImage(skipPositioning);

			if (_hasContentNavigation) {

				if (!isChanging)
					startSwitchTimer();


				if (DescriptionVisible)
					startNavigationTimer();
			}

			doUpdateNavigationBar();

		} finally {

			isSwitching = false;
		}
	}

	boolean DescriptionVisible = false;

	protected void doSwitchImage(boolean skipPositioning) {}

	/**
	 * Expects Pack.activeItem() to be non-null, because the slide is not checked here, unlike in
	 * DoubleTap.
	 */
	protected void doUpdateContent() {

		FotoSlide slide = Pack.activeItem();

		FotoSlideContentBar contentBar = findViewById(R.id.bottom_content);
		contentBar.setTitle(slide.data("title"));
		contentBar.setText(slide.data("description"));
	}

	protected void doUpdateNavigationBar() {

		FotoSlide slide = Pack.activeItem();

		XButtonBar bottomNavigation = findViewById(R.id.bottom_navigation);
		// A button shows only when its slide field is non-empty. Each data value is dereferenced,
		// so it must be non-null.
		bottomNavigation.setButtonVisibility(_indexFacebook, !slide.data("facebook_b").equals(""));
		bottomNavigation.setButtonVisibility(_indexWikipedia, !slide.data("wiki_b").equals(""));
		bottomNavigation.setButtonVisibility(_indexWeb, !slide.data("web_b").equals(""));

		if (_hasContentNavigation) {

			FotoSlideContentBar contentBar = findViewById(R.id.bottom_content);

			// When the content bar layout has its own icon, that icon takes over: the matching
			// bottom button is hidden whatever the first pass decided, and the icon shows only for
			// a non-empty field.
			View webIcon = contentBar.findViewById(R.id.icon_web);
			if (webIcon != null) {

				bottomNavigation.setButtonVisibility(_indexWeb, false);

				if (slide.data("web_b").equals(""))
					webIcon.setVisibility(View.GONE);
				else
					webIcon.setVisibility(View.VISIBLE);
			}

			View wikiIcon = contentBar.findViewById(R.id.icon_wiki);
			if (wikiIcon != null) {

				bottomNavigation.setButtonVisibility(_indexWikipedia, false);

				if (slide.data("wiki_b").equals(""))
					wikiIcon.setVisibility(View.GONE);
				else
					wikiIcon.setVisibility(View.VISIBLE);
			}

			View facebookIcon = contentBar.findViewById(R.id.icon_facebook);
			if (facebookIcon != null) {

				bottomNavigation.setButtonVisibility(_indexFacebook, false);

				if (slide.data("facebook_b").equals(""))
					facebookIcon.setVisibility(View.GONE);
				else
					facebookIcon.setVisibility(View.VISIBLE);
			}
		}

		bottomNavigation.setButtonVisibility(_indexWallpaper, ReaderModule.instance.hasWallpaper);
		// Mail needs a non-zero "card" resource, and both map buttons depend on the same "loc"
		// field.
		bottomNavigation.setButtonVisibility(_indexMail, slide.resource("card") != 0);

		bottomNavigation.setButtonVisibility(_indexPanorama, !slide.data("pano").equals(""));

		bottomNavigation.setButtonVisibility(_indexDirections, !slide.data("loc").equals(""));
		bottomNavigation.setButtonVisibility(_indexGoogleMap, !slide.data("loc").equals(""));
	}

	protected void initNavigation() {

		XButtonBar bottomNavigation = findViewById(R.id.bottom_navigation);
		bottomNavigation.setOnButtonClickListener(new XCustomButtonBar.OnButtonClickListener() {
			@Override
			public void onButtonClick(Button button, int buttonIndex) {
				onBottomButtonClick(button, buttonIndex);
			}
		});

		XImageStripMarkerView topStrip = findViewById(R.id.top_navigation);

		XViewSlider topNavigationSlider = new XViewSlider(this, topStrip.getContainer(), XSide.Top);
		// None of the three sliders hides itself; only the content slider is kept in a field, and
		// it also resets its control size.
		topNavigationSlider.AutoHide = false;

		XViewSlider bottomNavigationSlider = new XViewSlider(this, bottomNavigation, XSide.Bottom);
		bottomNavigationSlider.AutoHide = false;

		_contentSlider = new XViewSlider(this, findViewById(R.id.bottom_content), XSide.Bottom);
		_contentSlider.AutoHide = false;
		_contentSlider.ResetControlSize = true;

		// Fills the index fields before any click or visibility update can compare against them.
		populateBottomNavigation();

		// With main navigation one manager controls the menu, the content bar and all three bars,
		// and the strip open and close views are hidden. Otherwise the bottom manager covers only
		// the bottom bar, and topNavigation pairs the strip-open view with the strip and its close
		// view.
		if (_hasMainNavigation) {

			navigation = new XMenuMainContentNavigationManager(
				new XViewVisibility(findViewById(R.id.menu_navigation)),
				_contentSlider,
			new IXVisibility[] {
				topNavigationSlider,
				bottomNavigationSlider,
				new XViewVisibility(findViewById(R.id.scroll_navigation))
			});

			navigation.showMenu();

			findViewById(R.id.menu_strip_open).setVisibility(View.GONE);
			findViewById(R.id.menu_strip_close).setVisibility(View.GONE);

		} else {

			navigation = new XMenuMainContentNavigationManager(new XViewVisibility(findViewById(R.id.menu_navigation)),
					_contentSlider, new IXVisibility[] {
				bottomNavigationSlider
			});

			navigation.showMenu();

			topNavigation = new XMenuMainNavigationManager(
				new XViewVisibility(findViewById(R.id.menu_strip_open)),
			new IXVisibility[] {
				topNavigationSlider,
				new XViewVisibility(findViewById(R.id.menu_strip_close)),
			});

			topNavigation.showMenu();
		}
	}

	public void doPositionChanged(int index) {

	}

	/** Override this */
	/** fill with content navigation buttons */
	protected void populateBottomNavigation() {

		// Clears the bar first so repeated calls do not duplicate buttons; each index is whatever
		// the bar returns for that add, in this order.
		XButtonBar bottomNavigation = findViewById(R.id.bottom_navigation);
		bottomNavigation.removeAllViews();

		_indexMainMenu = bottomNavigation.addButton("", R.drawable.ic_action_menu_sh);
		_indexMenu = bottomNavigation.addContentButton("", R.drawable.ic_action_hdots_sh);
		_indexGoogleMap = bottomNavigation.addContentButton("", R.drawable.ic_action_place_sh);
		_indexDirections = bottomNavigation.addContentButton("", R.drawable.ic_action_directions_sh);
		_indexPanorama = bottomNavigation.addContentButton("", R.drawable.ic_action_panorama_sh);
		_indexWallpaper = bottomNavigation.addContentButton("", R.drawable.ic_action_wall_sh);
		_indexWeb = bottomNavigation.addContentButton("", R.drawable.ic_action_web_site_sh);
		_indexWikipedia = bottomNavigation.addContentButton("", R.drawable.ic_action_wikipedia_sh);
		_indexFacebook = bottomNavigation.addContentButton("", R.drawable.ic_action_facebook_sh);
		_indexMail = bottomNavigation.addContentButton("", R.drawable.ic_action_email_sh);
	}

	public void doConfigurationChanged() {}

	@SuppressWarnings("UnusedParameters")
	public void onMenuClick(View view) {

		navigation.showMain();
	}

	@SuppressWarnings("UnusedParameters")
	public void onStripOpenClick(View view) {

		topNavigation.showMain();
	}

	@SuppressWarnings("UnusedParameters")
	public void onStripCloseClick(View view) {

		topNavigation.showMenu();
	}

	@SuppressWarnings("UnusedParameters")
	public void onBottomButtonClick(View button, int buttonIndex) {

		// Each index is checked in turn, and the first match wins, so equal indices would route to
		// the earlier branch.
		if (buttonIndex == _indexMainMenu) {

			ReaderModule.instance.openMenu(this);

		} else if (buttonIndex == _indexMail) {

			onMailClick(button);

		} else if (buttonIndex == _indexWeb) {

			onWebClick(button);

		} else if (buttonIndex == _indexWikipedia) {

			onWikiClick(button);

		} else if (buttonIndex == _indexFacebook) {

			onFacebookClick(button);

		} else if (buttonIndex == _indexWallpaper) {

			onWallpaperClick(button);

		} else if (buttonIndex == _indexPanorama) {

			onPanoramaClick(button);

		} else if (buttonIndex == _indexDirections) {

			onDirectionsClick(button);

		} else if (buttonIndex == _indexGoogleMap) {

			onGMapClick(button);

		} else if (buttonIndex == _indexMenu) {

			navigation.showMenu();
		}
	}

	@SuppressWarnings("UnusedParameters")
	public void onBackClick(View view) {

		finish();
	}

	@SuppressWarnings("UnusedParameters")
	public void onSettingsClick(View button) {

		Settings();
	}

	@SuppressWarnings("UnusedParameters")
	public void onMoreClick(View button) {

		// Switches the navigation to the CONTENT state, which shows the description bar.
		navigation.applyState(XNavigationManager.CONTENT);
	}

	@SuppressWarnings("UnusedParameters")
	public void onMailClick(View button) {

		ReaderModule.instance.sendActiveCard(this);
	}

	@SuppressWarnings("UnusedParameters")
	public void onFacebookClick(View button) {

		ReaderModule.instance.openActiveFacebook(this);
	}

	@SuppressWarnings("UnusedParameters")
	public void onWebClick(View button) {

		ReaderModule.instance.openActiveWebData(this, "web_b");
	}

	@SuppressWarnings("UnusedParameters")
	public void onWikiClick(View button) {

		ReaderModule.instance.openActiveWiki(this);
	}

	@SuppressWarnings("UnusedParameters")
	public void onWallpaperClick(View button) {

		ReaderModule.instance.openWallpaper(this);
	}

	@SuppressWarnings("UnusedParameters")
	public void onPanoramaClick(View button) {

		FotoSlide slide = Pack.activeItem();
		if (slide != null) {

			String value = slide.data("pano");
			// An empty "pano" field does nothing; otherwise the value is sent as a spherical
			// "panorama" action.
			if (!value.equals("")) {

				Flux.Action action = new Flux.Action();
				action.command = "panorama";
				action.values.addValue("projection", "spherical");
				action.values.addValue(value);

				ReaderModule.instance.openPanorama(this, action);
			}
		}
	}

	@SuppressWarnings("UnusedParameters")
	public void onDirectionsClick(View button) {

		ReaderModule.instance.openActiveRoute(this);
	}

	@SuppressWarnings("UnusedParameters")
	public void onGMapClick(View button) {

		ReaderModule.instance.openActiveMap(this);
	}

	@SuppressWarnings("UnusedParameters")
	public void onZoomClick(View view) {

		// The zoom button opens the same full-screen view as a double tap.
		DoubleTap();
	}
}
