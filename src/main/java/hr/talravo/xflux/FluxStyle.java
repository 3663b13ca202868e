/*
 * Named style elements keyed by string, with subtypes adding a color or a width.
 */
package hr.talravo.xflux;

import java.util.HashMap;
import java.util.Map;

public class FluxStyle {

    /**
     * Maps a key string to its style element.
     */
    public Map<String, Element> elements = new HashMap<String, Element>();

    /**
     * Fields are package-private, readable only within hr.talravo.xflux.
     */
    public static class Element {
        String key = "";
    }

    public static class Text extends Element {
        int color = 0;
    };

    public static class Image extends Element {
        int width = 0;
    };

}
