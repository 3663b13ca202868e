/*
 * Models the persons section: items sit in a map sorted by id, and each maps generic display keys
 * onto its name, text and profile image.
 */
package hr.zenrevia.sf.symposium.data;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SymposiumPersons extends SymposiumSection {
    public static class Item extends SymposiumItem {
        public String id = "";
        public String ids = "";
        public String name = "";
        public String text = "";
        public String profile = "";
        public List<SymposiumSnippet> snippets = new ArrayList<>();

        public Item() {
        }

        /**
         * "title" reads name and "image" reads profile; "subtitle", "summary" and any other key
         * give "".
         */
        @Override
        public String getString(String key) {
            switch (key) {
                case "title":
                    return name;
                case "subtitle":
                    return  "";
                case "text":
                    return text;
                case "image":
                    return profile;
            }
            return "";
        }
    }

    public TreeMap<String, Item> persons = new TreeMap<>();
}
