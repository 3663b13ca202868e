package hr.zenrevia.sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import hr.talravo.xlib.XDateTime;
import hr.zenrevia.sf.symposium.AppData;
import hr.zenrevia.sf.symposium.SymposiumMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * J14: the countdown opened from the menu's "countdown" section counts to the current convention's
 * start from the archive, ticks, plays the looping background video, changes and keeps the
 * background on a side swipe, keeps counting after the user comes back (here to a custom date set
 * meanwhile, ending with the ding and the fireworks) and opens the menu on a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CountdownTest.SurfaceViewWithSurface.class)
public class CountdownTest {

    /** The host's part: a device's SurfaceView holder always has a Surface, Robolectric's has none. */
    @Implements(SurfaceView.class)
    public static class SurfaceViewWithSurface extends ShadowSurfaceView {
        private static Surface surface;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                if (surface == null) surface = new Surface(new SurfaceTexture(0));
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    static String text(CountdownActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void countsDownTicksSwipesAndKeepsTickingAfterReturn() throws Exception {
        Run.until(() -> AppData.instance.finishedInit);
        // The host's part: Robolectric's MediaPlayer knows the sounds and the video once registered.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.instance.bgVideo = true;
        AppSettings.instance.saveApp();

        SymposiumMenuActivity.openMenuActivity(app, "countdown", "countdown", "Countdown");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<CountdownActivity> c = Robolectric.buildActivity(CountdownActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CountdownActivity a = c.get();

        // Convention mode (the default): days to the current convention's start, from the archive.
        Date start = XDateTime.stringToDateTime(AppData.conventions.findSummary(AppData.conventions.current).starts, null);
        long days = (start.getTime() - System.currentTimeMillis()) / 86400000L;
        assertTrue(text(a, R.id.time_text), text(a, R.id.time_text).startsWith(String.format("%03d:", days)));
        assertEquals(new AppLocale().SF_dayIndicator, text(a, R.id.until_text));
        String before = text(a, R.id.time_text);
        Run.idle(2000);
        assertNotEquals(before, text(a, R.id.time_text));
        assertTrue("no tick", shadowOf(a.sounds).wasResourcePlayed(R.raw.tick_a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.surface).getVisibility());
        assertTrue(a.video.player.isLooping());
        assertTrue("the video does not play", a.video.player.isPlaying());

        // A side swipe moves to the next picture and keeps it.
        Run.touch(a, 300, 400, 100, 400);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt(AppSettings.IMAGE_ID, 0));

        // Away to another screen; meanwhile the target became a custom date about 1-2 minutes ahead.
        c.pause().stop();
        Run.idle(1000);
        AppSettings.instance.mode = AppSettings.CM_CUSTOM;
        AppSettings.instance.countdownDate = XDateTime.dateTimeToString(new Date(System.currentTimeMillis() + 120000));
        AppSettings.instance.saveApp();
        c.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new AppLocale().untilCustom, text(a, R.id.until_text));
        Run.idle(2000);
        assertTrue("no tick after return", shadowOf(a.sounds).wasResourcePlayed(R.raw.tick_a));
        assertFalse(shadowOf(a.sounds).wasResourcePlayed(R.raw.ding_a));
        Run.idle(120000);
        assertTrue("no ding in the last seconds", shadowOf(a.sounds).wasResourcePlayed(R.raw.ding_a));
        assertTrue("no fireworks", a.player.isPlaying());
        assertEquals(new AppLocale().countdownOver, text(a, R.id.time_text));

        // A tap opens the menu.
        Run.touch(a, 200, 400, 200, 400);
        assertEquals(SymposiumMenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Closed, the released video no longer listens to its surface.
        SurfaceView surface = a.findViewById(R.id.surface);
        c.pause().stop().destroy();
        assertTrue(((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()).getCallbacks().isEmpty());
    }
}
