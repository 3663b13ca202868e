/*
 * The parsed form of an underscore-separated qualifier such as p_dk_320, split into orientation,
 * theme and dpi, with the string kept in qu. Equality and hashing use only qu. isElement tests
 * whether another qualifier's orientation and theme are compatible with this one.
 */
package hr.talravo.xlib.granary;

import android.text.TextUtils;

import hr.talravo.xlib.XType;

import java.util.ArrayList;
import java.util.List;

public class Qualifier implements Qualifiable {

    public final String qu;
    public final String ori; // p , l
    public final String thm; // lt , dk
    public final int dpi;

    public Qualifier(String ori, String thm, int dpi) {
        this.ori = ori;
        this.thm = thm;
        this.dpi = dpi;
        qu = toString();
    }

    public Qualifier(boolean is_port, int dpi) {
        this.ori = is_port? "p" : "l";
        this.thm = "";
        this.dpi = dpi;
        qu = toString();
    }

    public Qualifier(String qu) {

        String ori = "";
        String thm = "";
        int dpi = 0;

        // Tokens are recognised by value, not by position; any other token goes to
        // XType.stringToInt with default 0, and a later numeric token overwrites an earlier one.
        for(String s : TextUtils.split(qu,"_")) {
            if("p".equals(s)||"l".equals(s)) {
                ori = s;
                continue;
            }
            if("dk".equals(s)||"lt".equals(s)) {
                thm = s;
                continue;
            }
            dpi = XType.stringToInt(s,0);
        }

        // qu keeps the input exactly as given, so dk_p and p_dk are unequal Qualifiers even though
        // their parts match.
        this.qu = qu;
        this.ori = ori;
        this.thm = thm;
        this.dpi = dpi;

    }

    @Override
    public String qu() {
        return qu;
    }

    @Override
    public String toString() {

        List<String> ql = new ArrayList<>();

        if(!"".equals(ori)) ql.add(ori);
        if(!"".equals(thm)) ql.add(thm);
        if(dpi!=0) ql.add(String.valueOf(dpi));

        // Parts are joined in the fixed order ori, thm, dpi and empty ones are skipped, e.g. ori p
        // with dpi 320 gives p_320.
        return TextUtils.join("_",ql);

    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof Qualifier) {
            return qu.equals(((Qualifier) o).qu);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return qu.hashCode();
    }

    // Can this^ derive from the Qualifiable param ?
    public boolean isElement(Qualifier other) {

        // Empty fields in other act as wildcards and dpi is not checked here; e.g. p_dk accepts p
        // and dk_480 but not l.
        boolean r = "".equals(other.ori) || ori.equals(other.ori);
        r = r && ("".equals(other.thm) || thm.equals(other.thm));

        return r;

    }


}
