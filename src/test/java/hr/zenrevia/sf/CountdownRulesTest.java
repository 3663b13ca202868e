package hr.zenrevia.sf;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the countdown rests on: the target moment of each clock mode and the Croatian day
 * captions.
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
        assertEquals("dana ", hr.localizeDay(111));
    }
}
