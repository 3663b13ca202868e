package hr.zenrevia.sf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the countdown and its settings rest on: the target moment of each clock mode, the
 * Croatian day captions, and the value format of the custom date's preference.
 */
@RunWith(RobolectricTestRunner.class)
public class CountdownRulesTest {

    static GregorianCalendar daysFromNow(int days) {
        GregorianCalendar c = new GregorianCalendar();
        c.add(Calendar.DATE, days);
        return c;
    }

    static long target(CountdownActivity a, int mode) {
        AppSettings.instance.mode = mode;
        a.updateCountDown();
        return a.countdown.untilTime.getTimeInMillis();
    }

    @Test
    public void targetOfEachMode() {
        CountdownActivity a = new CountdownActivity();
        a.instance = AppSettings.instance;
        GregorianCalendar now = new GregorianCalendar();

        // New Year: midnight starting the next year.
        assertEquals(new GregorianCalendar(now.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1).getTimeInMillis(),
            target(a, AppSettings.CM_NEWYEAR));

        // Custom: the date from the settings.
        AppSettings.instance.countdownDate = "2031-02-03T04:05";
        assertEquals(new GregorianCalendar(2031, Calendar.FEBRUARY, 3, 4, 5).getTimeInMillis(),
            target(a, AppSettings.CM_CUSTOM));

        // Convention: the current one's start while it has not ended...
        a.SFERAKON_START = daysFromNow(10);
        a.SFERAKON_END = daysFromNow(12);
        a.NEXT_SFERAKON_START = daysFromNow(375);
        a.NEXT_SFERAKON_END = daysFromNow(377);
        assertEquals(a.SFERAKON_START.getTimeInMillis(), target(a, AppSettings.CM_SFERAKON));
        // ...then the next one's start...
        a.SFERAKON_START = daysFromNow(-12);
        a.SFERAKON_END = daysFromNow(-10);
        a.NEXT_SFERAKON_START = daysFromNow(355);
        a.NEXT_SFERAKON_END = daysFromNow(357);
        assertEquals(daysFromNow(355).getTimeInMillis(), target(a, AppSettings.CM_SFERAKON), 1000);
        // ...and once that is over too, its start moved on by whole years.
        a.NEXT_SFERAKON_START = daysFromNow(-740);
        a.NEXT_SFERAKON_END = daysFromNow(-738);
        GregorianCalendar rolled = daysFromNow(-740);
        rolled.add(Calendar.YEAR, 3);
        assertEquals(rolled.getTimeInMillis(), target(a, AppSettings.CM_SFERAKON), 1000);
    }

    @Test
    public void croatianDayCaptions() {
        AppLocale hr = new AppLocaleHR();
        assertEquals("dan ", hr.localizeDay(1));
        assertEquals("dana ", hr.localizeDay(2));
        assertEquals("dana ", hr.localizeDay(5));
        assertEquals("dana ", hr.localizeDay(11));
        assertEquals("dan ", hr.localizeDay(21));
        assertEquals("dan ", hr.localizeDay(101));
        assertEquals("dana ", hr.localizeDay(111));
        assertEquals("dana ", hr.localizeDay(311));
    }

    @Test
    public void dateTimePreferenceKeepsItsValueFormat() throws Exception {
        SettingsTest.awaitStart();
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
            .putString(AppSettings.CLOCK_MODE, "2").putString(AppSettings.COUNTDOWN_UNTIL, "2027-12-31T23:59").commit();
        AppSettingsActivity a = SettingsTest.openSettings().get();

        // The dialog shows the stored value (24-hour time) and writes it back unchanged.
        SettingsTest.row(a, "Count down to").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = SettingsTest.dialog(a);
        DatePicker date = d.findViewById(R.id.date_picker);
        TimePicker time = d.findViewById(R.id.time_picker);
        assertEquals("2027-11-31 23:59", date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth()
            + " " + time.getHour() + ":" + time.getMinute());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2027-12-31T23:59", PreferenceManager.getDefaultSharedPreferences(a).getString(AppSettings.COUNTDOWN_UNTIL, ""));

        // A new one is stored zero-padded, to the minute.
        SettingsTest.pickDate(a, 2028, Calendar.JANUARY, 5, 7, 8);
        assertEquals("2028-01-05T07:08", PreferenceManager.getDefaultSharedPreferences(a).getString(AppSettings.COUNTDOWN_UNTIL, ""));
    }
}
