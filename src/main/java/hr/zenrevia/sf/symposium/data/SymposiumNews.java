/*
 * Models a news section whose articles sit in a map sorted by id. Each article exposes its fields
 * to generic display code through getString and renders its ISO timestamp as a short date in the
 * default locale.
 */
package hr.zenrevia.sf.symposium.data;

import hr.talravo.xlib.XDateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class SymposiumNews extends SymposiumSection {
    public static class Item extends SymposiumItem {
        public String id = "";
        public String datetime = "";
        public String title = "";
        public String summary = "";
        public String text = "";
        public String image = "";
        public List<SymposiumSnippet> snippets = new ArrayList<>();

        public Item() {
        }

        /**
         * Returns "" for an empty or unparseable datetime; otherwise only the date part, in the
         * default locale's short style.
         */
        public String formatTimeStamp() {
            if ("".equals(datetime)) {
                return "";
            }
            try {
                Date date = XDateTime.fmtISODateTime.parse(datetime);
                return SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(date);
            }
            catch (Exception e) {
                return "";
            }
        }

        /**
         * "subtitle" and any unlisted key give "".
         */
        @Override
        public String getString(String key) {
            switch (key) {
                case "title":
                    return title;
                case "subtitle":
                    return  "";
                case "summary":
                    return  summary;
                case "text":
                    return text;
                case "datetime":
                    return formatTimeStamp();
                case "image":
                    return image;
            }
            return "";
        }
    }

    /**
     * Keyed by article id as filled by SymposiumLoader, ordered as strings.
     */
    public TreeMap<String, Item> articles = new TreeMap<>();
}
