package hr.talravo.xsparkom;

import hr.talravo.xlib.XType;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Load <code>update=yyyyMMdd</code> tag that holds information on the latest update date.
 *
 */
public class XActiveUpdate {
    /**
     * Latest update date
     */
    public long update = 0;

    public XActiveUpdate() {
    }

    /**
     * Load update date from string value
     * @param s string holding the <code>update</code> tag
     */
    public void load(String s) {
        update = loadUpdate(s);
    }

    /**
     * Load active update date yyyyMMdd from the <code>update</code> tag of the string value and return
     * active update date value, or -1 if it can't be read.
     */
    public static long loadUpdate(String s) {
        String tmp = XType.readTag(s, "update");
        return XType.stringToLong(tmp, -1);
    }

    public static boolean checkUpdate(int version, Date nowAsYYYYMMDD) {
        int today = XType.stringToInt(new SimpleDateFormat("yyyyMMdd").format(nowAsYYYYMMDD), 0);
        return version < today;
    }
}
