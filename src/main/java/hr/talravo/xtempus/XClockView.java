/*
 * Inflates a clock layout into a LinearLayout and exposes setters for its time, day, day-prefix,
 * until and hours/minutes/seconds text views. All font sizes derive from one base size held in
 * FontSizes; setBaseSize recomputes them and restyles every text view through setTextSize, which
 * also scales a drop shadow to match the text. The time view can switch between five precomputed
 * sizes via setTimeIndex, and the multiplier setters scale one view from its current derived size.
 */
package hr.talravo.xtempus;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hr.talravo.xspark.XDevice;

/**
 * Tempus (clock) view.
 *
 */
public class XClockView extends LinearLayout {

    /**
     * Holds the sizes derived from one base size. time has one slot per index constant from BASE
     * to UP, so it has five slots, and idxTime picks the slot the time view uses.
     */
    public static class FontSizes {
        public static final int BASE = 0;
        public static final int DAYS = 1;
        public static final int MIN = 2;
        public static final int SEC = 3;
        public static final int UP = 4;

        public int idxTime = BASE;
        public float[] time = new float[UP + 1];
        public float dayPrefix = 0;
        public float day = 0;
        public float hms = 0;

        public boolean setBaseSize(float baseFontSize) {

            // An unchanged base returns false so the caller skips restyling. A base of 0 before
            // any earlier call also counts as unchanged, since every field starts at 0.
            if (Float.compare(time[BASE], baseFontSize) == 0)
                return false;

            // With base 20: days 13.2, minutes 32, seconds 60, up 16, day prefix 20, day 10.4, and
            // the hours/minutes/seconds labels 5.76.
            time[BASE] = baseFontSize;
            time[DAYS] = baseFontSize * TIME_DAYS_FONT_MULTIPLIER;
            time[MIN] = baseFontSize * TIME_MINUTE_FONT_MULTIPLIER;
            time[SEC] = baseFontSize * TIME_SECOND_FONT_MULTIPLIER;
            time[UP] = baseFontSize * TIME_NEWYEAR_FONT_MULTIPLIER;

            dayPrefix = DAYPREFIX_FONT_MULTIPLIER * baseFontSize;
            day = DAY_FONT_MULTIPLIER * baseFontSize;
            hms = HMS_FONT_MULTIPLIER * baseFontSize;

            return true;
        }

        public float activeTime() {
            return time[idxTime];
        }
    }

    private static final float DAY_FONT_MULTIPLIER = .52f;
    private static final float TIME_MINUTE_FONT_MULTIPLIER = 1.6f;
    private static final float TIME_SECOND_FONT_MULTIPLIER = 3.0f;
    private static final float TIME_DAYS_FONT_MULTIPLIER = 0.66f;
    private static final float DAYPREFIX_FONT_MULTIPLIER = 1f;
    private static final float HMS_FONT_MULTIPLIER = 0.288f;
    private static final float TIME_NEWYEAR_FONT_MULTIPLIER = 0.8f;

    private static final float TIME_DAY_SHADOW_RADIUS_MULTIPLIER = 0.12f;
    private static final float TIME_DAY_SHADOW_OFFSET_MULTIPLIER = 0.096f;

    private TextView timeView;
    private TextView dayPrefixView;
    private TextView dayView;
    private TextView hoursView;
    private TextView minutesView;
    private TextView secondsView;
    private TextView untilView;

    private XDevice device;

    private int shadowColor = 0xaa000000;
    private float sizeRatio = 0;
    private FontSizes fontSize = new FontSizes();


    public XClockView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public XClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public XClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        device = new XDevice(context);
        updateDisplay(context);

        inflate(context, R.layout.clock_view, this);

        // Views are looked up once here, and every setter below uses these references, so the
        // layout must provide each id.
        timeView = findViewById(R.id.time_text);
        dayPrefixView = findViewById(R.id.day_prefix_text);
        dayView = findViewById(R.id.day_text);
        hoursView = findViewById(R.id.hours_text);
        minutesView = findViewById(R.id.minutes_text);
        secondsView = findViewById(R.id.seconds_text);
        untilView = findViewById(R.id.until_text);
    }

    public void updateDisplay(Context context){
        device.update(context);
        // With a smallest side of 360 dp this gives 360 / 9 * 1.7 = 68.
        sizeRatio = (device.dpSmallSide() / 9f) * 1.7f;
    }

    public void setBaseSize(float baseFontSize) {
        // All seven views are restyled together only when the base really changed, and this also
        // replaces any sizes set through the multiplier setters.
        if (fontSize.setBaseSize(baseFontSize)) {
            setTextSize(timeView, shadowColor, fontSize.activeTime());
            setTextSize(dayPrefixView, shadowColor, fontSize.dayPrefix);
            setTextSize(dayView, shadowColor, fontSize.day);
            setTextSize(hoursView, shadowColor, fontSize.hms);
            setTextSize(minutesView, shadowColor, fontSize.hms);
            setTextSize(secondsView, shadowColor, fontSize.hms);
            setTextSize(untilView, shadowColor, fontSize.hms);
        }
    }

    private void setTextSize(TextView view, int color, float newHeight) {
        // Shadow radius and offset grow with the text height and are clamped to 2..24: height 60
        // gives radius 7.2 and offset 5.76, height 10 gives 2 and 2, and height 300 gives 24 and
        // 24.
        float radius = TIME_DAY_SHADOW_RADIUS_MULTIPLIER * newHeight;
        float offset = TIME_DAY_SHADOW_OFFSET_MULTIPLIER * newHeight;
        if (radius < 2.0f) {
            radius = 2.f;
        } else if (radius > 24.0f) {
            radius = 24.0f;
        }
        if (offset < 2.0f) {
            offset = 2.0f;
        } else if (offset > 24.0f) {
            offset = 24.0f;
        }
        // Sizes are in density-independent pixels, and the same positive offset is used for x and
        // y, so the shadow falls down and to the right.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newHeight);
        view.setShadowLayer(radius, offset, offset, color);
        view.invalidate();
    }


    /**
     * The multiplier is applied to the stored derived size, not to the view's current size, so
     * calling this twice with 2 still gives twice the derived size.
     */
    public void setDayPrefixFontMultiplier(float multiplier) {
        setTextSize(dayPrefixView, shadowColor, fontSize.dayPrefix * multiplier);
    }

    public void setUntilFontMultiplier(float multiplier) {
        setTextSize(untilView, shadowColor, fontSize.hms * multiplier);
    }

    public void setDayFontMultiplier(float multiplier) {
        setTextSize(dayView, shadowColor, fontSize.day * multiplier);
    }

    public void setTimeIndex(int idxTime) {
        // idxTime must be one of the FontSizes index constants. The view is restyled only if the
        // new slot's size differs from the active one, but the index is stored either way.
        if(Float.compare(fontSize.activeTime(), fontSize.time[idxTime]) != 0) {
            fontSize.idxTime = idxTime;
            setTextSize(timeView, shadowColor, fontSize.activeTime());
        } else
            fontSize.idxTime = idxTime;
    }

    public void setDayPrefix(String dayPrefix) {
        dayPrefixView.setText(dayPrefix);
    }

    public void setDayView(String day) {
        dayView.setText(day);
    }

    public void setTimeView(String time) {
        timeView.setText(time);
    }

    public void setUntilView(String until) {
        untilView.setText(until);
    }

    public void setDayVisibility(boolean visibility) {
        // GONE takes the whole day row out of the layout rather than only hiding it.
        if(visibility) findViewById(R.id.day_layout).setVisibility(View.VISIBLE); else findViewById(R.id.day_layout).setVisibility(View.GONE);
    }

    public void setUntilVisibility(boolean visibility) {
        if(visibility) findViewById(R.id.until_layout).setVisibility(View.VISIBLE); else findViewById(R.id.until_layout).setVisibility(View.GONE);
    }

    public void setHmsVisibility(boolean visibility) {
        if(visibility) findViewById(R.id.hms_layout).setVisibility(View.VISIBLE); else findViewById(R.id.hms_layout).setVisibility(View.GONE);
    }
}
