/*
 * Full-screen countdown screen that shows either a wall clock or a countdown to New Year, to the
 * convention dates loaded through AppData, or to a user-set date, over a chosen background image
 * or video. XCountDownGear and XClock call back into this activity, and each callback repaints the
 * XClockView through updateClock or onClockDay and plays tick, ding or fireworks sounds. The
 * layout is rebuilt by initializeOrientationBehavior on create, resume and configuration change,
 * which also looks the views up again. onResume restarts timing and recreates the sound pool and
 * player that onPause releases, and swipes cycle the bundled background images with a cross-fade.
 */
package hr.zenrevia.sf;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import hr.talravo.xlib.XDateTime;
import hr.talravo.xspark.IXGestureHandler;
import hr.talravo.xspark.XActivity;
import hr.talravo.xspark.XDevice;
import hr.talravo.xspark.XGestureListener;
import hr.talravo.xspark.XSurfaceViewVideoPlayer;
import hr.talravo.xspark.provider.ResourceDataResolver;
import hr.talravo.xtempus.XClock;
import hr.talravo.xtempus.XClockView;
import hr.talravo.xtempus.XCountDownGear;
import hr.zenrevia.sf.symposium.AppData;
import hr.zenrevia.sf.symposium.SymposiumMenuActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CountdownActivity extends AppCompatActivity implements IXGestureHandler,
        XCountDownGear.CountDownListener,
        XClock.ClockListener {
    private GestureDetector gestureDetector;
    /**
     * The four calendars hold the current time until the AppData.init callback parses the
     * convention dates into them; updateCountDown later moves them forward by whole years in
     * place.
     */
    GregorianCalendar SFERAKON_START = new GregorianCalendar();
    GregorianCalendar SFERAKON_END = new GregorianCalendar();
    GregorianCalendar NEXT_SFERAKON_START = new GregorianCalendar();
    GregorianCalendar NEXT_SFERAKON_END = new GregorianCalendar();

    AppLocale locale;
    XClockView clockView;
    DateFormat dateFormat, timeFormat;
    SimpleDateFormat secFormat;
    MediaPlayer player;
    SoundPool sounds;
    boolean isPlayingFireworks = false;
    boolean isPlayingTick = false;
    boolean isPlayingDing = false;
    /**
     * Stream IDs returned by SoundPool.play, kept so onCountDownFinish can stop a sound still
     * playing; ding and tick hold the loaded sample IDs.
     */
    int fireworksID, tickID, dingID;
    int ding, tick;
    AppSettings instance;
    XDevice device;
    ImageView logoView;
    /**
     * Base font size for the clock, also used to derive the clock margins; set once in onCreate.
     */
    float sizeRatio;
    /**
     * Index of the next logo to show; updateClock advances it and wraps it back to 0.
     */
    int logoID = 0;
    List<Drawable> logos = new ArrayList<Drawable>(4);
    XSurfaceViewVideoPlayer video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // App instance keeps all settings
        instance = AppSettings.instance;

        device = new XDevice(this);
        // Scales from the device's short side in dp; e.g. 360 dp gives 360 / 8 * 1.7 = 76.5.
        sizeRatio = (device.dpSmallSide() / 8.0f) * 1.7f;

        dateFormat = android.text.format.DateFormat.getDateFormat(this);
        timeFormat = android.text.format.DateFormat.getTimeFormat(this);
        // Appended in clock mode when the locale time format has no seconds.
        secFormat = new SimpleDateFormat(":ss");

        // Set localized string pack
        if ("hr".equals(instance.language))
            locale = new AppLocaleHR();
        else
            locale = new AppLocale();

        // Both timers report back to this activity through the listener interfaces it implements.
        countdown.listener = this;
        clock.listener = this;

        gestureDetector = new GestureDetector(this, new XGestureListener(this, this));

        final Resources resources = getResources();

        // Builds the layout before AppData is ready; passing true skips the updateClock call at
        // the end.
        initializeOrientationBehavior(true);

        // The callback fills the convention calendars; when there is no next convention, the next
        // one is taken as the current one shifted by a year.
        AppData.init(this, () -> {
            parseTime(AppData.conventions.findSummary(AppData.conventions.current).starts, SFERAKON_START);
            parseTime(AppData.conventions.findSummary(AppData.conventions.current).ends, SFERAKON_END);
            if (AppData.conventions.findSummary(AppData.conventions.next) != null) {
                parseTime(AppData.conventions.findSummary(AppData.conventions.next).starts, NEXT_SFERAKON_START);
                parseTime(AppData.conventions.findSummary(AppData.conventions.next).ends, NEXT_SFERAKON_END);
            } else {
                // Cloned so that adding a year below does not also move the current convention's
                // calendars.
                NEXT_SFERAKON_START = (GregorianCalendar) SFERAKON_START.clone();
                NEXT_SFERAKON_END = (GregorianCalendar) SFERAKON_END.clone();
                NEXT_SFERAKON_START.add(Calendar.YEAR, 1);
                NEXT_SFERAKON_END.add(Calendar.YEAR, 1);
            }

            updateCountDown(); // has to be called on launch
            updateClock(); // ensure updated time before next tick

            // Add Sferakon logo to logos to display
            logos.add(resources.getDrawable(R.drawable.sferakon_logo));
        });
    }

    /**
     * Parses an ISO date-time string into result; on a parse failure it only logs, and result
     * keeps its previous time.
     */
    private void parseTime(final String date, final GregorianCalendar result) {
        try {
            Date d = XDateTime.fmtISODateTime.parse(date);
            result.setTime(d);
        } catch (Exception e) {
            Log.e("APP", e.getMessage(), e);
        }
    }

    /**
     * Rebuilds the layout on configuration change instead of recreating the activity
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The no-argument overload passes false, so updateClock repaints the clock in the new
        // layout.
        initializeOrientationBehavior();
    }

    public void initializeOrientationBehavior() {
        initializeOrientationBehavior(false);
    }

    /**
     * Inflates the main layout again, so clockView and logoView must be looked up after every
     * call; isInit true skips the final updateClock.
     */
    public void initializeOrientationBehavior(boolean isInit) {
        device.update(this);

        setContentView(R.layout.activity_main);
        findViewById(R.id.button_settings).setVisibility(View.GONE);

        clockView = findViewById(R.id.clock);
        clockView.setBaseSize(sizeRatio);
        clockView.setHmsVisibility(false);

        logoView = findViewById(R.id.happy_image);

        final ImageView image = findViewById(R.id.background_image);

        // instance.imgID indexes MainGridAdapter.ImageIds; -1 means the user picked an external
        // image held in instance.image.
        if (instance.imgID != -1) // im is a resource image
            image.setImageBitmap(ResourceDataResolver.instance.getBitmap(
                    "app://" + MainGridAdapter.ImageIds[instance.imgID],
                    "", "",
                    device.width, device.height, 0.8f, null));
        else // im is an external image
        {
            try {
                image.setImageURI(instance.image);
            } catch (Exception e) // External image is not valid any more? Fallback to first img
            {
                Log.w("APP", "Could not set external image", e);
                // Resets the saved index to the first bundled image, so later layout rebuilds and
                // swipes use it.
                instance.imgID = 0;
                image.setImageBitmap(ResourceDataResolver.instance.getBitmap(
                        "app://" + MainGridAdapter.ImageIds[instance.imgID],
                        "", "",
                        device.width, device.height, 0.8f, null));
            }
        }
        System.gc();

        // A new layout brings a new SurfaceView, so an existing video player is bound to it again.
        if (video != null)
            video.setSurfaceView((SurfaceView) findViewById(R.id.surface), device);

        // Margins are set on the clock's existing layout params: landscape gets only a left
        // margin, portrait only a top margin, which is halved while counting the final seconds.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) findViewById(R.id.clock).getLayoutParams();

        // h margin
        if (device.isLandscape()) {
            // The margin scales with sizeRatio; with 76.5 it is 76.5 / 125 * 50 = 30.6, truncated
            // to 30 px.
            p.setMargins((int) (((sizeRatio / 125f) * 50)), 0, 0, 0);
        }

        // v margin
        if (device.isPortrait()) {
            // smaller top margin during the final seconds
            if (countdown.state == XCountDownGear.STATE_SECONDS)
                p.setMargins(0, (int) (((sizeRatio / 125f) * 50)), 0, 0);
            else
                p.setMargins(0, (int) (((sizeRatio / 125f) * 100)), 0, 0);
        }

        // Redraw clock with the new layout
        clockView.getParent().getParent().requestLayout();

        // Only "reset" clock display if not simple layout refresh
        if (!isInit)
            updateClock();
    }

    // ---------------- COUNTDOWN ----------------

    XCountDownGear countdown = new XCountDownGear();
    // Create clock implementation
    XClock clock = new XClock();

    /**
     * Chooses the target moment for the current mode and starts the matching timer; clock mode
     * ignores the target.
     */
    public void updateCountDown() {
        GregorianCalendar d = null;
        // In New Year mode the target is hour 24 of December 31, which the lenient calendar rolls
        // over to midnight starting January 1 of the next year.
        GregorianCalendar now = new GregorianCalendar();

        // COUNT DOWN MODE
        if (instance.mode == AppSettings.CM_NEWYEAR) {
            // Count down to midnight at the end of the current year
            d = new GregorianCalendar(now.get(Calendar.YEAR),
                    // MONTH: January = 0
                    Calendar.DECEMBER,
                    // DAY_OF_MONTH
                    31,
                    // HOUR_OF_DAY
                    24,
                    0,
                    0);
        }
        // SFERAKON MODE
        else if (instance.mode == AppSettings.CM_SFERAKON) {
            // Set the SFERAKON_START
            d = SFERAKON_START;
            // Once the current convention has ended, the target becomes the next convention's
            // start.
            if (now.after(SFERAKON_END))
                d = NEXT_SFERAKON_START; // Current convention is already over

            // Move outdated dates forward by whole years
            while (now.after(NEXT_SFERAKON_END)) {
                // d refers to one of the stored calendars, so these additions change the fields
                // themselves; the loop stops once NEXT_SFERAKON_END lies ahead of now.
                d.add(Calendar.YEAR, 1);
                NEXT_SFERAKON_END.add(Calendar.YEAR, 1);
            }
        }
        // CUSTOM MODE
        else {
            // getting and parsing date from string (instance.countdownDate)
            Date nd = XDateTime.stringToDateTime(instance.countdownDate, new Date());
            // setting calendar time
            d = new GregorianCalendar();
            d.setTime(nd);
        }

        // Start (CLOCK) or count down (all other)
        if (instance.mode == AppSettings.CM_CLOCK)
            clock.start();
        else
            countdown.countDown(d);
    }

    /**
     * Releases the video player when the activity is destroyed.
     */
    public void onDestroy() {
        super.onDestroy();

        if (video != null)
            video.release();
    }

    public void onPause() {
        super.onPause();

        // The sound pool and fireworks player are released here and recreated in onResume; both
        // timers are stopped so no callbacks arrive while paused.
        sounds.release();
        player.release();
        // Clock and countdown
        clock.stop();
        countdown.cancel();
    }

    /**
     * Settings are reloaded first because the mode, the image choice and bgVideo drive every step
     * below.
     */
    public void onResume() {
        super.onResume();

        // Reload application instance
        instance.loadApp();

        // Setup or kill video (on settings change)
        if (video != null) {
            // Any old player is dropped so that a settings change turning video off takes effect.
            video.release();
            video = null;
        }

        if (instance.bgVideo) {
            video = new XSurfaceViewVideoPlayer(this, R.raw.v_0, true, null);
        }

        initializeOrientationBehavior(true);
        // Restart the clock or countdown stopped in onPause and paint the new layout at once
        updateCountDown();
        updateClock();

        // Six concurrent streams; SoundPool loads the tick and ding samples asynchronously.
        sounds = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        ding = sounds.load(this, R.raw.ding_a, 1);
        tick = sounds.load(this, R.raw.tick_a, 1);
        player = MediaPlayer.create(this, R.raw.fireworks_a);

        if (video != null)
            video.updateVideoDisplay();
    }

    /**
     * Shown once the countdown reaches or passes its target: the time row switches to the UP size
     * with a mode-specific message, and the day and until rows are hidden.
     */
    private void paintCountDownFinished() {
        clockView.setTimeIndex(XClockView.FontSizes.UP);
        clockView.setDayPrefix("");
        clockView.setDayView("");
        clockView.setDayVisibility(false);
        clockView.setUntilVisibility(false);

        if (instance.mode == AppSettings.CM_NEWYEAR)
            clockView.setTimeView(locale.newYear);
        else if (instance.mode == AppSettings.CM_SFERAKON)
            clockView.setTimeView(locale.sferaHere);
        else
            clockView.setTimeView(locale.countdownOver);

        clockView.setUntilVisibility(false);
    }

    /**
     * Repaints the clock for the current countdown state and rotates the logo; called on each
     * tick, on finish and elapse, and after layout rebuilds.
     */
    public void updateClock() {
        // LOGOS
        if (!logos.isEmpty()) {
            // With the single logo added in onCreate, logoID goes to 1 and is reset to 0 before
            // the next read, so the same drawable shows every time.
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageDrawable(logos.get(logoID));
            logoID++;
            // Start with first after last
            if (logoID >= logos.size())
                logoID = 0;
        } else
            logoView.setVisibility(View.INVISIBLE);

        // PAINTING
        if (AppSettings.instance.mode == AppSettings.CM_CLOCK) {
            // Clock mode paints the date and time itself and skips the countdown states.
            onClockDay();
            return;
        }

        if (countdown.state == XCountDownGear.STATE_NOW || countdown.state == XCountDownGear.STATE_ELAPSED) {
            paintCountDownFinished();
            return;
        }

        // Defaults refined per state below; custom and SF modes keep the custom until text unless
        // a state replaces it.
        String untilText = locale.untilCustom;
        String day = locale.localizeDay(countdown.days);
        String time = countdown.formatHours();

        // Counting down NEW YEAR
        if (instance.mode == AppSettings.CM_NEWYEAR)
            untilText = locale.untilNewYear;

        // DAYS UNTIL EVENT
        if (countdown.state == XCountDownGear.STATE_DAYS) {
            // In SF mode the days are shown in front of the time as 000:
            if (instance.mode == AppSettings.CM_SFERAKON) {
                // Days are zero-padded to three digits in front of the hours text, e.g. 7 days
                // gives "007:" followed by it; the separate day row is hidden.
                time = String.format("%03d", countdown.days) + ":" + time;
                untilText = locale.SF_dayIndicator;
                clockView.setDayPrefix("");
                clockView.setDayVisibility(false);

                // In SF mode the day-state labels are drawn at half or quarter size.
                clockView.setDayPrefixFontMultiplier(0.25f);
                clockView.setDayFontMultiplier(0.5f);
                clockView.setUntilFontMultiplier(0.5f);
            } else {
                clockView.setDayPrefix(Long.toString(countdown.days) + " ");

                clockView.setDayFontMultiplier(1.0f);
                clockView.setUntilFontMultiplier(1.0f);
                clockView.setDayPrefixFontMultiplier(1.0f);
                clockView.setDayVisibility(true);
            }

            clockView.setUntilVisibility(true);
            clockView.setTimeIndex(XClockView.FontSizes.DAYS);
        } else {
            // Below one day there is no day label; SF mode keeps the day row visible, though its
            // text is empty.
            day = "";
            clockView.setDayPrefix("");
            clockView.setDayFontMultiplier(1.0f);
            clockView.setUntilFontMultiplier(1.0f);
            clockView.setDayPrefixFontMultiplier(0.25f);
            // Hide days for normal view, except for SF Time
            clockView.setDayVisibility(instance.mode == AppSettings.CM_SFERAKON);

            // HOURS UNTIL EVENT
            if (countdown.state == XCountDownGear.STATE_HOURS) {
                // The until row shows in the hours state; in the minutes and seconds states it
                // shows only in SF mode.
                clockView.setUntilVisibility(true);
                clockView.setTimeIndex(XClockView.FontSizes.BASE);

                if (instance.mode == AppSettings.CM_SFERAKON)
                    untilText = locale.SF_hourIndicator;
            } else
                clockView.setUntilVisibility(instance.mode == AppSettings.CM_SFERAKON);

            // MINUTES UNTIL EVENT
            if (countdown.state == XCountDownGear.STATE_MINUTES) {
                time = countdown.formatMinutes();
                clockView.setTimeIndex(XClockView.FontSizes.MIN);

                if (instance.mode == AppSettings.CM_SFERAKON)
                    untilText = locale.SF_minuteIndicator;
            }
            // SECONDS UNTIL EVENT
            else if (countdown.state == XCountDownGear.STATE_SECONDS) {
                time = countdown.formatSeconds();
                clockView.setTimeIndex(XClockView.FontSizes.SEC);

                if (instance.mode == AppSettings.CM_SFERAKON)
                    untilText = locale.SF_secondIndicator;

                // Reduce the clock view top margin in the seconds phase
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) findViewById(R.id.clock).getLayoutParams();
                // In landscape the top margin is 0, so this only shrinks the portrait top margin,
                // to the value initializeOrientationBehavior uses for the seconds state.
                if (p.topMargin != 0) {
                    p.setMargins(0, (int) (((sizeRatio / 125f) * 50)), 0, 0);
                }
            }
        }

        // Written last so each branch above only has to choose the three strings.
        clockView.setDayView(day);
        clockView.setTimeView(time);
        clockView.setUntilView(untilText);
    }

    /**
     * Plays a ding on each tick during the final ten seconds and a tick sound on all other ticks.
     */
    public void onCountDownTick() {
        updateClock();

        if (countdown.state == XCountDownGear.STATE_SECONDS && countdown.secs <= 10) {
            playDing();
        } else
            playTick();
    }

    /**
     * Stops any tick, ding or running fireworks, then starts fireworks if enabled; exceptions from
     * the sound calls are only logged.
     */
    public void onCountDownFinish() {
        updateClock();

        try {
            if (isPlayingTick) {
                sounds.stop(tickID);
                isPlayingTick = false;
            }

            if ((player != null) && player.isPlaying())
                player.stop();

            if (isPlayingDing) {
                sounds.stop(dingID);
                isPlayingDing = false;
            }

            if ((player != null) && instance.fireworks)
                player.start();
        } catch (Exception e) {
            Log.e("APP", "play fireworks ", e);
        }
    }

    @Override
    public void onCountDownElapsed() {
        // Hides the day row before repainting; updateClock then paints the finished message.
        clockView.setDayVisibility(false);
        updateClock();
    }

    @Override
    public void onClockDay() {
        // Date and time come from the clock's present calendar, formatted with the system's
        // localized date and time formats.
        String day = dateFormat.format(clock.present.getTime());

        String hms = timeFormat.format(clock.present.getTime());
        int i = 0;
        // Cuts an AM/PM suffix: "9:05 PM" becomes "9:05".
        if ((i = hms.indexOf(" ")) > 0) hms = hms.substring(0, i);

        // Formats without seconds are at most five characters long, so ":ss" is appended, e.g.
        // "9:05" becomes "9:05:07" and "21:05" becomes "21:05:07".
        if (hms.length() < 6) hms += secFormat.format(clock.present.getTime());

        clockView.setDayPrefix("");
        clockView.setDayPrefixFontMultiplier(.25f);

        clockView.setDayView(day);
        clockView.setTimeView(hms);

        clockView.setDayVisibility(true);
        clockView.setUntilVisibility(false);
    }

    @Override
    public void onClockTick() {
        // Same time formatting as onClockDay, but only the time row is updated on each tick.
        String hms = timeFormat.format(clock.present.getTime());
        int i = 0;
        if ((i = hms.indexOf(" ")) > 0) hms = hms.substring(0, i);

        if (hms.length() < 6) hms += secFormat.format(clock.present.getTime());

        clockView.setTimeView(hms);

        playTick();
    }

    @Override
    public void onClockMinute(int minutes) {
    }

    /**
     * Plays only when the tick setting is on; the stream ID is kept so the sound can be stopped
     * later.
     */
    public void playTick() {
        if (instance.tick)
            try {
                tickID = sounds.play(tick, 1.0f, 1.0f, 1, 0, 1.0f);
                isPlayingTick = true;
            } catch (Exception e) {
                Log.e("APP", "play tick ", e);
            }
    }

    public void playDing() {
        if (instance.ding)
            try {
                dingID = sounds.play(ding, 1.0f, 1.0f, 1, 0, 1.0f);
                isPlayingDing = true;
            } catch (Exception e) {
                Log.e("APP", "play ding ", e);
            }
    }

    public void onWebClick(View v) {
        XActivity.openActivity(this, SymposiumMenuActivity.class);
    }

    public void onSettingsClick(View v) {
        XActivity.openActivity(this, AppSettingsActivity.class);
    }

    /**
     * Cross-fades from the previous to the chosen bundled image over 500 ms, then saves the new
     * index; lastImage must be a valid index, which the swipe handlers ensure.
     */
    public void switchImage(int newImage) {
        int lastImage = instance.imgID;
        instance.imgID = newImage;

        Bitmap imgLast = ResourceDataResolver.instance.getBitmap(
                "app://" + MainGridAdapter.ImageIds[lastImage],
                "", "",
                device.width, device.height, 0.8f, null);
        Bitmap imgNew = ResourceDataResolver.instance.getBitmap(
                "app://" + MainGridAdapter.ImageIds[newImage],
                "", "",
                device.width, device.height, 0.8f, null);
        Drawable[] layers = {
                new BitmapDrawable(getResources(), imgLast),
                new BitmapDrawable(getResources(), imgNew),
        };
        TransitionDrawable transition = new TransitionDrawable(layers);
        ((ImageView) findViewById(R.id.background_image)).setImageDrawable(transition);
        transition.startTransition(500);

        AppSettings.instance.saveApp();
    }

    @Override
    public void SwipeLeft() {
        if (AppSettings.instance.swipe) {
            // An external image (-1) counts as index 0, so swipes start from the first bundled
            // image.
            if (instance.imgID < 0)
                instance.imgID = 0;

            int newImg = instance.imgID + 1;
            // Wraps past the last image back to 0; with 12 images, index 11 goes to 0.
            if (newImg >= MainGridAdapter.ImageIds.length) newImg = 0;

            switchImage(newImg);
        }
    }

    @Override
    public void SwipeUp() {
    }

    @Override
    public void SwipeRight() {
        if (AppSettings.instance.swipe) {
            if (instance.imgID < 0)
                instance.imgID = 0;

            int newImg = instance.imgID - 1;
            // Wraps below 0 to the last image, index 11 with 12 images.
            if (newImg < 0) newImg = MainGridAdapter.ImageIds.length - 1;

            switchImage(newImg);
        }
    }

    @Override
    public void SwipeDown() {
    }

    @Override
    public void SingleTap() {
        // A single tap opens the symposium menu, as onWebClick does.
        XActivity.openActivity(this, SymposiumMenuActivity.class);
    }

    @Override
    public void DoubleTap() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch goes to the gesture detector, and XGestureListener reports swipes and taps
        // back through IXGestureHandler.
        return this.gestureDetector.onTouchEvent(ev);
    }

}
