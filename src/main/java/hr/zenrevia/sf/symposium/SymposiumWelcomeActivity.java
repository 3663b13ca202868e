/*
 * Shows a convention's welcome screen: background, logo and accent colour from the loaded
 * convention header, a language bar, and gestures that open the menu. Once doStart has posted the
 * startup runner, finishStartup waits for AppData to finish, builds the language bar, loads the
 * convention and then follows any passed item id. doLoad reads the convention from local storage
 * and, if that fails, downloads a snapshot whose listeners reload it and reapply the images.
 * Events registered in doStart under the "convention_" prefixes are unregistered in doStop.
 */
package hr.zenrevia.sf.symposium;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import hr.talravo.flamebase.XAuthActivity;
import hr.talravo.xspark.IXGestureHandler;
import hr.talravo.xspark.XActivity;
import hr.talravo.xspark.XApp;
import hr.talravo.xspark.XColor;
import hr.talravo.xspark.XExpanderView;
import hr.talravo.xspark.XGestureListener;
import hr.talravo.xspark.XToggleImageView;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.horizon.Runner;
import hr.talravo.xspark.provider.ImageViewDataLoader;
import hr.talravo.xspark.provider.XToggleImageViewDataLoader;
import hr.zenrevia.sf.AppSettings;
import hr.zenrevia.sf.R;
import hr.zenrevia.sf.symposium.data.Symposium;
import hr.zenrevia.sf.symposium.data.SymposiumLoader;
import hr.zenrevia.sf.symposium.data.SymposiumSnapshot;

import java.util.Date;

public class SymposiumWelcomeActivity extends XAuthActivity implements IXGestureHandler {

  private GestureDetector gestureDetector;

  ImageViewDataLoader bgCallback, logoCallback;

  final String TAG = "SymposiumWelcome";

  private boolean needsUpdate;

  Horizon.EventPerformer fileEvent, failureEvent, successEvent;

  private Runner dataUpdater;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.symposium_welcome_activity);

    // XGestureListener reports swipes and taps back to this activity through the IXGestureHandler
    // methods below; onTouchEvent is what feeds it events.
    this.gestureDetector = new GestureDetector(this, new XGestureListener(this, this));

    AppData.init(this, null);

    XExpanderView view = findViewById(R.id.view);
    view.setColor(Color.WHITE);
    view.setStrokeWidth(device.dpix(3));

    // A missing extra counts as true.
    needsUpdate = getIntent().getBooleanExtra("needsUpdate", true);

    fileEvent = new Horizon.EventPerformer() {
      @Override
      public boolean perform(Context context, Object args, Horizon.Event event)
      {
        // Image events can arrive before any convention is loaded; returning true then just skips
        // them.
        Symposium convention = AppData.instance.convention;
        if (convention == null) {
          return true; // Continue!
        }
        // Reloads only the image whose source matches the event's sid, so a newly arrived file
        // refreshes the background or logo without touching the other.
        if (event.sid.equals(convention.header.bg)) {
          bgCallback = new ImageViewDataLoader((ImageView) findViewById(R.id.bg),  //convention bg
                  AppData.instance.dataResolvers)
                          .size(device.width, device.height)
                          .load(convention.header.bg);
        }
        else if (event.sid.equals(convention.header.logo)) {
          logoCallback = new ImageViewDataLoader((ImageView) findViewById(R.id.logo),   //convention logo
                  AppData.instance.dataResolvers)
                          .fullSize()
                          .load(convention.header.logo);
        }

        return true;
      }
    };

    // finishStartup is not called directly from onCreate but through this runner, which doStart
    // triggers and doStop resets.
    dataUpdater = new Runner(new Handler(), new Runnable() {
      @Override
      public void run()
      {
        finishStartup();
      }
    });
  }

  /**
   * The order matters. Wait for AppData to finish, build the language bar from activeConvention,
   * load, and only then handle a passed item id (its menu item comes from the loaded header).
   */
  private void finishStartup()
  {
    // Finish initialisation of app
    // Must first wait for AppData to do its thing
    while (!AppData.instance.finishedInit) {
      // Polls every 100 ms until AppData reports its init is finished; an interrupt is only logged
      // and the loop keeps polling.
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        Log.d("APP", "finishStartup() was interrupted: ", e);
      }
    }

    createLgBar();

    doLoad();
    needsUpdate = false;

    // If extra keys were passed, check if one of them is an item id
    if (getIntent().getBundleExtra("keys") != null) {
      Log.d(TAG, "Loaded custom extras");
      Bundle bundle = getIntent().getBundleExtra("keys");
      for (String key : bundle.keySet()) {
        Object value = bundle.get(key);
        // The key is matched without regard to case, so "ID" or "Id" also opens the item. The
        // value is turned into a string and looked up among the header's menu items, and this
        // welcome screen is then finished so the opened menu activity replaces it.
        if (key.equalsIgnoreCase("id")) {
          // Get MenuItem selected by the passed id
          Symposium.MenuItem menuItem = AppData.convention().header.findMenu(value.toString());

          // Open activity that contains the selected item
          SymposiumMenuActivity.openMenuActivity(this, menuItem.id, menuItem.section, menuItem.title);

          finish();
        }
      }
    }
  }

  @Override
  protected void doStart()
  {
    super.doStart();
    checkGooglePlay();
    // A delay of 0 starts finishStartup on every start, including a return to this screen.
    dataUpdater.runAfter(0);

    Horizon.registerEvent("convention_file_", fileEvent);
    Horizon.registerEvent("convention_failure_", failureEvent);
    Horizon.registerEvent("convention_success_", successEvent);
  }

  @Override
  protected void doStop()
  {
    super.doStop();
    // Cancels a pending startup run so that it cannot fire while the activity is stopped.
    dataUpdater.reset();
    Horizon.unregisterEvent("convention_file_");
    Horizon.unregisterEvent("convention_failure_");
    Horizon.unregisterEvent("convention_success_");
  }

  public void checkGooglePlay()
  {
    GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
    int result = googleAPI.isGooglePlayServicesAvailable(XApp.context());
    switch (result)	{
      case ConnectionResult.SUCCESS:
        Log.d("APP", "Google Play Services reported SUCCESS");
        break;
      case ConnectionResult.SERVICE_MISSING:
        Log.e("APP", "Google Play Services reported SERVICE_MISSING");
        break;
      case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
        Log.e("APP", "Google Play Services reported SERVICE_VERSION_UPDATE_REQUIRED");
        break;
      case ConnectionResult.SERVICE_DISABLED:
        Log.e("APP", "Google Play Services reported SERVICE_DISABLED");
        break;
      case ConnectionResult.SERVICE_INVALID:
        Log.e("APP", "Google Play Services reported SERVICE_INVALID");
        break;
      case ConnectionResult.SERVICE_UPDATING:
        Log.e("APP", "Google Play Services reported SERVICE_UPDATING");
        break;
      default:
        Log.e("APP", "Google Play Services reported something unknown.");
    }

    // Error message
    if (result != ConnectionResult.SUCCESS) {
      // Request code 0 is passed, and getErrorDialog can return null, so a dialog is shown only
      // when one is offered for this result.
      Dialog dialog = googleAPI.getErrorDialog(this, result, 0);
      if (dialog != null) {
        dialog.show();
      }
    }
  }

  public void doLoad()
  {
    // Load the convention locally, fall back to downloading a snapshot
    if(AppData.instance.convention.status == Symposium.EMPTY) {
      if (!SymposiumLoader.instance.loadConvention(AppData.instance.convention.root, AppSettings.instance.language)) {
        downloadSnapshot(AppData.instance.convention.root, AppSettings.instance.language);
      }
    }

    // Runs even while a download is still pending, so any header already present is shown at once;
    // the snapshot listeners call it again once loading is done.
    doApplyImages();
  }

  public void doApplyImages()
  {
    // Set the btn color from the conference
    if (AppData.convention() != null) {
      XExpanderView view = findViewById(R.id.view);
      // A missing or unparsable btn_color falls back to white, the same colour onCreate set.
      view.setColor(XColor.stringToColor(AppData.convention().header.btn_color, Color.WHITE));

      bgCallback = new ImageViewDataLoader((ImageView) findViewById(R.id.bg),
              AppData.instance.dataResolvers)
              .size(device.width, device.height)
              .load(AppData.convention().header.bg);
      // Set convention logo
      logoCallback = new ImageViewDataLoader((ImageView) findViewById(R.id.logo),
              AppData.instance.dataResolvers)
              .fullSize()
              .load(AppData.convention().header.logo);
    }
  }

  public void openMenu()
  {
    // Open menu
    XActivity.openActivity(this, SymposiumMenuActivity.class);
  }

  public void createLgBar()
  {
    LinearLayout bar = findViewById(R.id.lg_bar);
    // Clearing first keeps repeated startups from stacking duplicate buttons.
    bar.removeAllViews();

    for (Symposium.Lg lg : AppData.activeConvention.lg.values()) {

      XToggleImageView image = new XToggleImageView(this);
      image.data = lg.id;
      image.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
          onLgClick(v);
        }
      });
      image.setScaleType(ImageView.ScaleType.FIT_CENTER);
      image.setClickable(true);
      image.setVisibility(View.VISIBLE);
      // Width 0 with weight 1.0 gives every language button an equal share of the bar; height is
      // 64 dp.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, device.dpix(64), 1.0f);
      // Each toggle loads two images: lg.off for the unchecked state and lg.on for the checked
      // state.
      new XToggleImageViewDataLoader(image, AppData.instance.dataResolvers).load(lg.off, lg.on);
      if (AppSettings.instance.language.equals(lg.id)) {
        image.setChecked(true);
      }
      bar.addView(image, params);
    }
  }

  public void onLgClick(View v)
  {
    if (v instanceof XToggleImageView) {
      XToggleImageView image = (XToggleImageView) v;

      if (AppData.convention().lg.equals(image.data)) {
        return;
      }

      LinearLayout bar = findViewById(R.id.lg_bar);
      // Makes the bar act like a radio group: the tapped button is checked and every other one is
      // unchecked.
      for (int i = 0; i < bar.getChildCount(); i++) {
        XToggleImageView tb = (XToggleImageView) bar.getChildAt(i);
        if (v.equals(tb)) {
          tb.setChecked(true);
        } else {
          tb.setChecked(false);
        }
      }

      // The choice is saved before loading, so the next start and doLoad use the new language.
      AppSettings.instance.language = image.data;
      AppSettings.instance.saveApp();
      if (!SymposiumLoader.instance.loadConvention(AppData.instance.convention.root, image.data)) {
        downloadSnapshot(AppData.instance.convention.root, AppSettings.instance.language);
      }
    }
  }

  @Override
  public void SwipeLeft()
  {
    openMenu();
  }

  @Override
  public void SwipeRight()
  {
    openMenu();
  }

  @Override
  public void SwipeUp()
  {
    // Swiping up and down swaps the language bar and the expander view, so only one of them is
    // visible at a time.
    View bar = findViewById(R.id.lg_bar);
    bar.setVisibility(View.VISIBLE);

    View expander = findViewById(R.id.view);
    expander.setVisibility(View.GONE);
  }

  @Override
  public void SwipeDown()
  {
    View bar = findViewById(R.id.lg_bar);
    bar.setVisibility(View.GONE);

    View expander = findViewById(R.id.view);
    expander.setVisibility(View.VISIBLE);
  }

  @Override
  public void SingleTap()
  {
    openMenu();
  }

  @Override
  public void DoubleTap()
  {
    openMenu();
  }

  @Override
  public boolean onTouchEvent(MotionEvent e)
  {
    return this.gestureDetector.onTouchEvent(e);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    return super.dispatchTouchEvent(ev);
  }

  public void downloadSnapshot(final String root, final String language) {
    final ProgressDialog dlg = SymposiumSnapshot.buildUpdateSnapshotDialog(this);

    SymposiumSnapshot.instance.downloadFastFirebaseSnapshot(root, language, new Horizon.Listener() {
      @Override
      public void onEvent() {

        //Set snapshot downloaded time
        Date date = new Date();
        // Stored as epoch milliseconds and saved with the other settings just below.
        AppSettings.instance.offlineDataUpdated = date.getTime();

        Log.d("APP", "SNAPSHOT SUCCESS");

        if (dlg.isShowing()) {
          dlg.dismiss();
        }
        AppSettings.instance.saveApp();
        // The result of this load is ignored; doApplyImages then draws whatever header the
        // convention now has.
        SymposiumLoader.instance.loadConvention(root, language);
        doApplyImages();
      }
    }, new Horizon.Listener() {
      @Override
      public void onEvent() {

        Log.d("APP", "SNAPSHOT FAILURE");

        // The failure dialog is shown only if the progress dialog was still up, and its context is
        // used to show it.
        if (dlg.isShowing()) {
          dlg.dismiss();
          SymposiumSnapshot.showSnapshotFailureDialog(dlg.getContext());
        }

        // Falls back to whatever local data exists for the current convention root in the
        // requested language, so the screen still shows something after a failed download.
        SymposiumLoader.instance.loadConvention(AppData.instance.convention.root, language);
        doApplyImages();
      }
    });
  }
}
