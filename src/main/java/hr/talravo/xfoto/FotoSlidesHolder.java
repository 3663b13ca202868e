/*
 * Process-wide registry of slide collections held in static fields: a list of FotoSlides and one
 * current selection, which activeIndex maps back to its position.
 */
package hr.talravo.xfoto;

import java.util.ArrayList;
import java.util.List;

public class FotoSlidesHolder {

    /**
     * An index outside the list leaves the current selection unchanged, and that selection may be
     * null.
     */
    public static FotoSlides getSlides(int index) {
        if (index < list.size() && index >= 0) {
            slides = list.get(index);
        }
        return slides;
    }

    public static void setSlides(FotoSlides _slides) {
        if (!list.contains(_slides)) {
            addSlides(_slides);
        }
        slides = _slides;
    }

    public static void addSlides(FotoSlides _slides) {
        list.add(_slides);
    }

    /**
     * With no selection it falls back to the first list entry; an empty list then throws
     * IndexOutOfBoundsException.
     */
    public static FotoSlides slides() {
        if (slides == null) {
            slides = list.get(0);
        }
        return slides;
    }

    public static void releaseSlides() {
        slides = null;
    }

    public static void clear() {
        list.clear();
    }

    public static int activeIndex() {
        if (slides == null) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            FotoSlides f = list.get(i);
            if (f.equals(slides)) {
                return i;
            }
        }
        return 0;
    }

    protected static FotoSlides slides;
    static public List<FotoSlides> list = new ArrayList<>();
}
