/*
 * Packs a column and row into one int, with the column in the high 16 bits and the row in the low
 * 16.
 */
package hr.talravo.xlib;

/**
 * Static helper for table cell manipulation.
 */
public class XCell {
    //---------------------------------------------------------------------------------------------------------------
    public static int index(int aCol, int aRow) {
        // The row must lie in 0 to 65535 or its bits spill into the column; index(3, 5) gives
        // 0x30005, from which col returns 3 and row returns 5.
        return (aCol << 16) | aRow;
    }

    // --------------------------------------------------------------------------------------------------------------
    public static int col(int aIndex) {
        return aIndex >> 16;
    }

    //---------------------------------------------------------------------------------------------------------------
    public static int row(int aIndex) {
        return 0x0000FFFF & aIndex;
    }
}
