/*
 * Tests the settings screen opened from the menu's wallpaper section, through helpers that
 * BackgroundPickerTest also uses. awaitStart waits for the app data to finish loading and gives
 * the MediaPlayer shadow a duration so sounds can play. openSettings opens the screen, row finds a
 * preference row by its title, dialog finds the open preference dialog, and pickDate fills that
 * dialog in. The test switches to a custom date through the dialogs, destroys the settings, saves
 * the settings again, and then checks that the countdown uses the date it chose.
 */
package hr.zenrevia.sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.GregorianCalendar;

import hr.zenrevia.sf.symposium.AppData;
import hr.zenrevia.sf.symposium.SymposiumMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * J15: the settings opened from the menu's "wallpaper" section: the clock mode and the custom date
 * set through their dialogs are what the countdown then uses, also after a later save elsewhere; the
 * build line, a sound preview and a legal page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Must run before anything that needs the loaded data; Run.until fails after about 20 seconds.
     */
    static void awaitStart() {
        Run.until(() -> AppData.instance.finishedInit);
        // The host's part: Robolectric's MediaPlayer knows the sounds once registered.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Idling after setup lets the preference fragment build its list before rows are looked up.
     */
    static ActivityController<AppSettingsActivity> openSettings() {
        Application app = RuntimeEnvironment.getApplication();
        SymposiumMenuActivity.openMenuActivity(app, "wallpaper", "wallpaper", "Wallpapers");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<AppSettingsActivity> c = Robolectric.buildActivity(AppSettingsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** The row of the preference titled so, scrolled into view. */
    static View row(AppSettingsActivity a, String title) {
        // A RecyclerView binds only the rows it shows, so the row is scrolled into view and the
        // looper idled before its view holder is read.
        RecyclerView list = ((androidx.preference.PreferenceFragmentCompat)
            a.getSupportFragmentManager().findFragmentById(R.id.preferences)).getListView();
        PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) list.getAdapter();
        for (int pos = 0; pos < adapter.getItemCount(); pos++) {
            // Titles are CharSequences, so contentEquals compares their text; the first matching
            // row wins.
            if (title.contentEquals(adapter.getItem(pos).getTitle())) {
                list.scrollToPosition(pos);
                shadowOf(Looper.getMainLooper()).idle();
                return list.findViewHolderForAdapterPosition(pos).itemView;
            }
        }
        // Fails the test when no preference has that title.
        throw new AssertionError("no row " + title);
    }

    static String summary(View row) {
        return ((TextView) row.findViewById(android.R.id.summary)).getText().toString();
    }

    /** The preference dialog the row's click opened. */
    static AlertDialog dialog(AppSettingsActivity a) {
        // Takes the dialog of the first DialogFragment found, cast to the AppCompat AlertDialog.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment) return (AlertDialog) ((DialogFragment) f).getDialog();
        throw new AssertionError("no dialog");
    }

    /** Sets the custom date in the date-time preference's dialog and confirms it. */
    static void pickDate(AppSettingsActivity a, int year, int month, int day, int hour, int minute) {
        // The month is zero-based, as DatePicker expects. The positive button and the idle after
        // it let the preference store the value.
        row(a, "Count down to").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = dialog(a);
        ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(year, month, day);
        ((TimePicker) d.findViewById(R.id.time_picker)).setHour(hour);
        ((TimePicker) d.findViewById(R.id.time_picker)).setMinute(minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clockModeAndDateSetHereAreWhatTheCountdownUses() throws Exception {
        awaitStart();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AppSettingsActivity> c = openSettings();
        AppSettingsActivity a = c.get();
        // The version row's summary shows the build's version name.
        assertEquals("1.1.19", summary(row(a, "Version")));
        // The default mode is the convention countdown, and the date row stays disabled until
        // custom mode is chosen.
        assertEquals("Countdown to the convention", summary(row(a, "Clock mode")));
        assertFalse(row(a, "Count down to").isEnabled());

        row(a, "Clock mode").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list position clicked is the CM_CUSTOM value, so the mode constant must match its
        // position in the dialog's list.
        shadowOf(dialog(a).getListView()).performItemClick(AppSettings.CM_CUSTOM);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Countdown to a date", summary(row(a, "Clock mode")));
        assertTrue(row(a, "Count down to").isEnabled());
        // The date is set to 23:59 on the tenth day from now, which is what the countdown's day
        // prefix is checked against at the end.
        GregorianCalendar target = new GregorianCalendar();
        target.add(GregorianCalendar.DATE, 10);
        pickDate(a, target.get(GregorianCalendar.YEAR), target.get(GregorianCalendar.MONTH),
            target.get(GregorianCalendar.DATE), 23, 59);

        // Clicking the tick preview plays tick_a, and clicking the terms row starts a view intent.
        row(a, "Listen to the tick").findViewById(android.R.id.title).performClick();
        assertTrue(shadowOf(a.sounds).wasResourcePlayed(R.raw.tick_a));
        row(a, "Terms of use").findViewById(android.R.id.title).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // Back out of the settings; another screen then saves the settings (as the agenda star does).
        c.pause().stop().destroy();
        AppSettings.instance.saveApp();

        SymposiumMenuActivity.openMenuActivity(app, "countdown", "countdown", "Countdown");
        CountdownActivity countdown = Robolectric.buildActivity(CountdownActivity.class,
            shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The countdown uses the custom-date caption and counts ten days to the chosen date.
        assertEquals(new AppLocale().untilCustom, ((TextView) countdown.findViewById(R.id.until_text)).getText().toString());
        assertEquals("10 ", ((TextView) countdown.findViewById(R.id.day_prefix_text)).getText().toString());
    }
}
