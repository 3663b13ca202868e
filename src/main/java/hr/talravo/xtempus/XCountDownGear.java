/*
 * Counts down to a target calendar time with an Android CountDownTimer and keeps the remaining
 * time split into days, hours, minutes and seconds, plus a state naming the largest non-zero unit.
 * countDown replaces any running timer. The listener hears each tick and the finish, or gets an
 * immediate elapsed call when the target is not in the future. The format methods render the
 * current fields for display.
 */
package hr.talravo.xtempus;

import android.os.CountDownTimer;

import java.util.GregorianCalendar;

public class XCountDownGear {

    public static final int STATE_ELAPSED = 0;
    public static final int STATE_NOW = 1;
    public static final int STATE_DAYS = 2;
    public static final int STATE_HOURS = 3;
    public static final int STATE_MINUTES = 4;
    public static final int STATE_SECONDS = 5;

    /**
     * cancel resets this to STATE_DAYS; createTimer sets STATE_ELAPSED, and calculate then
     * overwrites it when time remains.
     */
    public int state = STATE_DAYS;
    public GregorianCalendar untilTime = new GregorianCalendar();
    public long days = 0;
    public long hours = 0;
    public long mins = 0;
    public long secs = 0;

    public CountDownListener listener;

    private CountDownTimer gear;

    public void countDown(GregorianCalendar unTime) {
        cancel();
        untilTime = unTime;
        gear = createTimer(untilTime.getTimeInMillis() - new GregorianCalendar().getTimeInMillis());
        // createTimer returns null only when the target is now or already past, so that case is
        // reported at once as elapsed.
        if (gear == null && listener != null) listener.onCountDownElapsed();
    }

    public void cancel() {
        state = STATE_DAYS;
        if (gear != null) {
            gear.cancel();
            gear = null;
        }
        days = 0;
        hours = 0;
        mins = 0;
        secs = 0;
    }

    private CountDownTimer createTimer(long millis) {
        state = STATE_ELAPSED;
        if (millis <= 0) return null;
        // Filling the fields before starting means they already hold valid values before the first
        // tick.
        calculate(millis);
        CountDownTimer gear = new CountDownTimer(millis, 1000) {
            public void onTick(long millisUntilFinished) {
                calculate(millisUntilFinished);
                if (listener != null) listener.onCountDownTick();
            }

            public void onFinish() {
                days = 0;
                hours = 0;
                mins = 0;
                secs = 0;
                // STATE_NOW holds only while onCountDownFinish runs; afterwards the state is
                // STATE_ELAPSED.
                state = STATE_NOW;
                if (listener != null) listener.onCountDownFinish();
                state = STATE_ELAPSED;
            }
        };
        gear.start();
        return gear;
    }

    private void calculate(long millis) {
        // Example: 90061000 ms gives 90061 s, so secs 1, mins 1, hours 1 and days 1, with state
        // STATE_DAYS.
        long totalSeconds = millis / 1000;
        secs = totalSeconds % 60;

        long totalMinutes = totalSeconds / 60;
        mins = totalMinutes % 60;

        long totalHours = totalMinutes / 60;
        hours = totalHours % 24;

        days = totalHours / 24;

        if(days > 0) state = STATE_DAYS;
        else if(hours > 0) state = STATE_HOURS;
        else if(mins > 0) state = STATE_MINUTES;
        else state = STATE_SECONDS;
    }

    public String formatHours() {
        // hours is already taken modulo 24, so whole days are not shown here.
        return String.format("%02d", this.hours) + ":" + String.format("%02d", this.mins) + ":" + String.format("%02d", this.secs);
    }

    public String formatMinutes() {
        return String.format("%02d", this.mins) + ":" + String.format("%02d", this.secs);
    }

    public String formatSeconds() {
        return String.format("%02d", this.secs);
    }

    public interface CountDownListener {

        void onCountDownTick();
        void onCountDownFinish();
        void onCountDownElapsed();
    }
}
