/*
 * Drives a once-per-second tick on an Android Handler and turns each tick into listener events:
 * one for every tick, one for each change of minute of day, and one for each change of day of
 * year. start posts the ticker, which refreshes present, notifies the listener and reposts itself;
 * stop removes it.
 */
package hr.talravo.xtempus;

import android.os.Handler;

import java.util.Calendar;

public class XClock {

    private Handler handler;
    private Runnable ticker;
    private boolean enabled = false;
    /**
     * -1 never matches a real minute, so the first updatePresent always reports onClockMinute;
     * lastTime starts one day back so that the first call also reports onClockDay.
     */
    private int lastMin = -1;

    public Calendar lastTime;
    public Calendar present;
    public ClockListener listener = null;

    public XClock() {
        handler = new Handler();
        present = Calendar.getInstance();
        lastTime = Calendar.getInstance(); lastTime.add(Calendar.DATE, -1);
        ticker = new Runnable() {
            @Override
            public void run() {
                updatePresent();
                if(listener != null) listener.onClockTick();
                handler.postDelayed(ticker, 1000);

            }
        };
    }

    public void updatePresent() {
        present = Calendar.getInstance();
        int day = present.get(Calendar.DAY_OF_YEAR);
        int lastDay = lastTime.get(Calendar.DAY_OF_YEAR);
        // Minute of day: 14:05 gives 14 * 60 + 5 = 845.
        int min = present.get(Calendar.HOUR_OF_DAY) * 60 + present.get(Calendar.MINUTE);
        if(min != lastMin && listener != null) listener.onClockMinute(min);
        lastMin = min;
        // Only DAY_OF_YEAR is compared, and the minute event is delivered before the day event.
        if(day != lastDay && listener != null) listener.onClockDay();
        lastTime = present;
    }

    public void start() {
        // Calling start again while running is ignored, so a second ticker chain is not posted.
        if (enabled) return;
        enabled = true;
        updatePresent();
        handler.postDelayed(ticker, 1000);
    }

    public void stop() {
        if (!enabled) return;
        enabled = false;
        handler.removeCallbacks(ticker);
    }

    public interface ClockListener {

        void onClockTick();
        void onClockMinute(int min);
        void onClockDay();
    }
    public static class SimpleClockListener implements ClockListener {

        @Override
        public void onClockTick() { }

        @Override
        public void onClockMinute(int min) { }

        @Override
        public void onClockDay() { }
    }
}
