/*
 * Describes a rounded, stroked shape through string-valued style fields and turns it into a
 * GradientDrawable, filling any unset field with a default first.
 */
package hr.talravo.flux.style;

import android.graphics.drawable.GradientDrawable;

import hr.talravo.xlib.XType;

public class FluxShape {
    public String fill_color;
    public String stroke_color;
    public String stroke_width;
    public String corner_radius;

    /**
     * The defaults are written back into the fields, so later calls and other readers see them
     * instead of null.
     */
    public GradientDrawable generate() {
        if (fill_color == null) {
            fill_color = "ccff0000";
        }
        if (stroke_color == null) {
            stroke_color = "ccbb0000";
        }
        if (stroke_width == null) {
            stroke_width = "2";
        }
        if (corner_radius == null) {
            corner_radius = "10";
        }

        GradientDrawable g = new GradientDrawable();
        g.setCornerRadius(XType.stringToFloat(corner_radius, 0));
        g.setColor((int)XType.stringToLong(fill_color, 0xff000000, 16));
        g.setStroke(XType.stringToInt(stroke_width, 5), (int)XType.stringToLong(stroke_color, 0xffffffff, 16));
        return g;
    }

}
