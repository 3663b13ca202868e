/*
 * The four sides of a rectangle: Left and Right report vertical, and Top and Bottom report
 * horizontal.
 */
package hr.talravo.xspark;

public enum XSide {
    Left,
    Top,
    Right,
    Bottom;

    public boolean IsVertical() { return (this == Left || this == Right); }
    public boolean IsHorizontal() { return (this == Top || this == Bottom); }
}
