/*
 * Models a convention agenda as days stored under integer keys, each holding a list of sessions,
 * and turns stored date strings into localized display text. Day and Item answer field lookups by
 * id through getString and return "" for unknown ids. sortItems orders a day's sessions by start,
 * end and id. It does not run automatically, so items stay in insertion order until it is called.
 */
package hr.zenrevia.sf.symposium.data;

import android.text.TextUtils;

import hr.talravo.xlib.XDateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class SymposiumAgenda extends SymposiumSection {

    /**
     * Returned by formatTime for sessions with neither a start nor an end. Being a non-final
     * static, it can be reassigned, for example to a translated label.
     */
    public static String wholeDay = "Whole day";

    public static class Day extends SymposiumItem {
        public String date = "";
        public List<Item> items = new ArrayList<>();

        public String formatDate() {
            // An empty date and any parse failure both give "", so a malformed date shows as a
            // blank title rather than an error.
            if("".equals(date)) return "";
            try {
                Date parse = XDateTime.fmtISONumDate.parse(date);
                // Builds the default-locale weekday name, then ", ", then the default-locale date
                // format of the same day.
                return (new SimpleDateFormat("EEEE, ")).format(parse) +
                    SimpleDateFormat.getDateInstance().format(parse);
            }
            catch (Exception e) {
                return "";
            }
        }

        @Override
        public String getString(String id) {
            switch (id) {
                case "title":
                    return formatDate();
                default:
                    return "";
            }
        }

        public void sortItems() {
            try {
                Collections.sort(items, new Comparator<Item>() {
                    @Override
                    public int compare(Item o1, Item o2) {
                        // Sessions with no times at all are ordered only by id. The other branches
                        // compare the raw strings lexically, so they follow time order only when
                        // every value shares one fixed-width format.
                        if(
                            "".equals(o1.starts) && "".equals(o1.ends)
                            && "".equals(o2.starts) && "".equals(o2.ends)
                        ) return o1.id.compareTo(o2.id);
                        else if(o1.starts.equals(o2.starts)) {
                            if(o1.ends.equals(o2.ends)) return o1.id.compareTo(o2.id);
                            else return o1.ends.compareTo(o2.ends);
                        }
                        else return o1.starts.compareTo(o2.starts);
                    }
                });
            }
            catch (Exception e) { e.printStackTrace(); }
        }
    }

    public static class Item extends SymposiumItem {
        public String id = "";
        public String title = "";
        public String starts = "";
        public String ends = "";
        public String loc = "";
        public List<String> guests = new ArrayList<>();
        public List<String> speakers = new ArrayList<>();
        public String speaker = "";
        public String about = "";
        public String image = "";
        public String profile = "";
        public List<SymposiumSnippet> snippets = new ArrayList<>();

        public String formatTime() {
            // Results: no times gives wholeDay; a start only gives "<short start time> - "; both
            // give "<start> - <end>"; any parse failure gives "".
            if("".equals(starts) && "".equals(ends)) return wholeDay;
            try {
                Date start = XDateTime.fmtISODateTime.parse(starts);
                if(!"".equals(ends)) {
                    Date end = XDateTime.fmtISODateTime.parse(ends);
                    return SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(start) +
                        " - " + SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(end);
                }
                else return SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT).format(start) +
                    " - ";
            }
            catch (Exception e) { return ""; }
        }

        /**
         * An empty list joins to "".
         */
        public String formatGuests() { return TextUtils.join(", ", guests); }
        public String formatSpeakers() { return TextUtils.join(", ", speakers); }

        @Override
        public String getString(String id) {
            switch (id) {
                case "title": return title;
                case "subtitle": return "";
                case "datetime": return formatTime();
                case "loc": return loc;
                case "image": return image;
                case "guests": return formatGuests();
                case "speakers": return formatSpeakers();
                case "speaker": return speaker;
                case "about": return about;
                case "profile": return profile;
                default: return "";
            }
        }
    }

    /**
     * TreeMap keeps days in ascending key order, and Symposium.listFiles walks them in that order.
     */
    public TreeMap<Integer,Day> days = new TreeMap<>();

}
