/*
 * Settings screen built from R.xml.pref, with button handlers that preview sounds, pick a
 * background image, open the live wallpaper picker and download an offline data snapshot. Sound
 * objects are created in onResume and released in onPause, so the play handlers depend on the
 * screen being resumed. onPause and the snapshot success callback call loadApp so
 * AppSettings.instance picks up values the preferences changed. The progress dialog field is
 * shared by onPause and the snapshot callbacks, and whichever runs first dismisses and clears it.
 */
package hr.zenrevia.sf;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.view.View;

import androidx.preference.Preference;

import hr.talravo.xspark.XActivity;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.settings.XSettingsActivity;
import hr.zenrevia.sf.symposium.AppData;
import hr.zenrevia.sf.symposium.data.SymposiumSnapshot;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppSettingsActivity extends XSettingsActivity {

	/**
	 * ding and tick hold the sample ids from SoundPool.load, while dingId and tickId hold the
	 * stream ids returned by play.
	 */
	int dingId, ding;
	int tickId, tick;
	MediaPlayer player;
	SoundPool sounds;
	/**
	 * Request code passed with the image picker intent and checked in onActivityResult.
	 */
	private final static int IMAGE_REQUEST = 23540;
	ProgressDialog dlg;

	@Override
	public int preferencesXmlId() {
		return R.xml.pref;
	}

	private void initSound() {
		try {
			// At most 6 streams play at once on the music stream; the last argument is the
			// sample-rate converter quality.
			sounds = new SoundPool( 6, AudioManager.STREAM_MUSIC, 0);
			ding = sounds.load(this, R.raw.ding_a, 1);
			tick = sounds.load(this, R.raw.tick_a, 1);
			player = MediaPlayer.create(this, R.raw.fireworks_a);
		} catch(Exception e) {
			Log.w("APP", "PrefActivity initSound", e);
		}
	}

	private void finishSound() {
		try {
			sounds.release();
			player.release();
		} catch(Exception e) {
			Log.w("APP", "PrefActivity finishSound", e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initSound();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing dlg makes the snapshot callbacks skip their own dismiss if they finish after
		// the pause.
		if( dlg != null ) {
			dlg.dismiss();
			dlg = null;
		}
		finishSound();
		// The preferences wrote the changed values straight to the shared preferences; reload them so
		// a later saveApp() elsewhere does not write the old ones back.
		AppSettings.instance.loadApp();
	}

	@Override
	public void initPreferences(final PreferencesFragment fragment, String rootKey) {

		if( rootKey == null ) {
			// build version info
			String build = "1.1." + Integer.toString( 19 );
			Preference buildVersion = fragment.findPreference("pref_build");
			if( buildVersion != null ) {
				buildVersion.setSummary( build );
			}
			// last-updated offline data time
			Preference lastUpdated = fragment.findPreference("pref_last_updated");
			// A stored time of 0 means no snapshot was saved yet, so the summary is left
			// unchanged.
			if( lastUpdated != null && AppSettings.instance.offlineDataUpdated != 0 ) {
				Date date = new Date( AppSettings.instance.offlineDataUpdated );
				lastUpdated.setSummary( SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT).format( date ) );
			}
			// bind clock preference values to summary
			bindPreferenceSummaryToValue(fragment.findPreference(AppSettings.CLOCK_MODE));
			bindPreferenceSummaryToValue(fragment.findPreference(AppSettings.COUNTDOWN_UNTIL));
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// A cancelled result or any other request leaves the settings untouched.
		if( reqCode == IMAGE_REQUEST && resultCode == RESULT_OK ) {
			AppSettings.instance.image = data.getData();
			// imgID is set to -1 and bgVideo turned off alongside the picked URI, and all of it is
			// saved before the screen closes.
			AppSettings.instance.imgID = -1;
			AppSettings.instance.bgVideo = false;
			AppSettings.instance.saveApp();
			finish();
		}
	}

	public void onPlayTick(View view) {
		try {
			// Full volume on both channels, priority 1, no loop (0) and normal rate (1.0); if
			// sounds was never created, the exception is logged.
			tickId = sounds.play( tick, 1.0f, 1.0f, 1, 0, 1.0f);
		} catch(Exception e) {
			Log.w("APP", "PrefActivity playSound", e);
		}
	}

	public void onPlayDing(View view) {
		try {
			dingId = sounds.play( ding, 1.0f, 1.0f, 1, 0, 1.0f);
		} catch(Exception e) {
			Log.w("APP", "PrefActivity playSound", e);
		}
	}

	public void onPlayFire(View view) {
		try {
			player.start();
		} catch(Exception e) {
			Log.w("APP", "PrefActivity playSound", e);
		}
	}

	public void onOpenGallery(View view) {
		try {
			// Switches to MainContentActivity and closes settings.
			startActivity(new Intent(this, MainContentActivity.class));
			finish();
		} catch(Exception e) {
			Log.w("APP", "PrefActivity openGallery", e);
		}
	}

	public void onRequestExtImage(View view) {
		try {
			// Asks for any openable local image; the chosen one comes back to onActivityResult
			// under IMAGE_REQUEST.
			Intent pickIntent = new Intent( Intent.ACTION_GET_CONTENT);
			pickIntent.setType("image/*");
			pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
			pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
	
			startActivityForResult(pickIntent, IMAGE_REQUEST );
		} catch(Exception e) {
			Log.e("APP", "PrefActivity getExternalImage", e);
		}
	}

	public void onSetWallpaper(View view) {
		try {
			// Opens the system live wallpaper chooser with SFeraWallpaperService preselected.
			Intent in = new Intent( WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER );
			in.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(this, SFeraWallpaperService.class) );
			startActivity(in);
			finish(); // close settings when opening WPicker
		} catch(Exception e) {
			Log.w("APP", "PrefActivity setWallpaper", e);
		}
	}

	public void onOfflineSnapshot(View view) {
		try {
			// The fragment is captured for the success callback, which updates its last-updated
			// summary.
			final PreferencesFragment fragment = (PreferencesFragment)
					getSupportFragmentManager().findFragmentById(R.id.preferences);

			dlg = SymposiumSnapshot.buildUpdateSnapshotDialog( this);
			// Downloads from the current convention's root and lg; the first listener runs on
			// success, the second on failure.
			SymposiumSnapshot.instance.downloadFirebaseSnapshot( AppData.convention().root, AppData.convention().lg,
					new Horizon.Listener() {
						@Override
						public void onEvent() {
							Date date = new Date();
							// Reloaded first, so the saveApp() below keeps the values changed on this
							// screen, which are only in the shared preferences.
							AppSettings.instance.loadApp();
							AppSettings.instance.offlineDataUpdated = date.getTime();
							Preference lastUpdated = fragment.findPreference("pref_last_updated");
							if (lastUpdated != null) {
								lastUpdated.setSummary(SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT).format(date));
							}
							Log.d("APP", "SNAPSHOT SUCCESS");
							if (dlg != null && dlg.isShowing()) {
								dlg.dismiss();
								dlg = null;
							}
							AppSettings.instance.saveApp();
						}
					}, new Horizon.Listener() {
						@Override
						public void onEvent() {
							Log.d("APP", "SNAPSHOT FAILURE");
							if (dlg != null && dlg.isShowing()) {
								dlg.dismiss();
								// The failure dialog uses the progress dialog's context, so it is
								// shown before dlg is cleared.
								SymposiumSnapshot.showSnapshotFailureDialog(dlg.getContext());
								dlg = null;
							}
						}
			}	);
		} catch( Exception e) {
			Log.w("APP", "PrefActivity offlineSnapshot", e);
		}
	}

	public void onLegalClick( View view) {
		// Each of these three handlers opens a fixed web page through XActivity.openWeb.
		XActivity.openWeb(this, "http://www.vendor.example/red/sfera/droid/eula.htm");
	}
	public void onPrivacyClick( View view) {
		XActivity.openWeb( this, "https://maintainer.example/policies/sfera_app_privacy.htm" );
	}
	public void onThirdClick( View view) {
		XActivity.openWeb( this, "http://www.vendor.example/red/sfera/droid/thirdparty.htm");
	}

}
