/*
 * Holds one convention's data for a single language: a header with its menu, persons, an agenda
 * keyed by day, info pages and news, plus a status flag. The constructor builds its path strings
 * from root, language and static settings in SymposiumArchive, so those settings must be in place
 * before a Symposium is created. clearData empties the content but keeps the same persons and
 * agenda objects. listFiles walks every section to gather image references.
 */
package hr.zenrevia.sf.symposium.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Symposium {

    public static final int EMPTY = 0;
    public static final int LOADED = 2;

    public static final String KEY_HEADER = "header";
    public static final String KEY_PERSONS = "persons";
    public static final String KEY_AGENDA = "agenda";
    public static final String KEY_ABOUT = "about";
    public static final String KEY_LG = "lg";
    public static final String KEY_MAP = "map";
    public static final String KEY_NEWS = "news";

    public static final String MENU_MAP = "map";
    public static final String MENU_AGENDA = "agenda";
    public static final String MENU_PERSONS = "persons";
    public static final String MENU_INFO = "info";
    public static final String MENU_SPONSORS = "sponsors";
    public static final String MENU_NEWS = "news";
    public static final String MENU_PARTNERS = "partners";
    public static final String MENU_ARCHIVE = "archive";
    public static final String MENU_APP = "application";
    public static final String MENU_COUNTDOWN = "countdown";
    public static final String MENU_WALLPAPER = "wallpaper";

    public static final String EVENT_SUCCESS = "convention_success_";
    public static final String EVENT_FAILURE = "convention_failure_";
    public static final String EVENT_FILE = "convention_file_";

    /**
     * Starts as EMPTY. EMPTY and LOADED are the only states defined here, and nothing in this
     * class changes the value.
     */
    public int status = EMPTY;

    public Header header = new Header();
    public SymposiumPersons persons = new SymposiumPersons();
    public SymposiumAgenda agenda = new SymposiumAgenda();

    public Map<String,SymposiumInfo> info = new HashMap<>();
    public Map<String,SymposiumNews> articles = new HashMap<>();

    public Symposium(String root, String lg) {
        super();
        this.root = root;
        this.lg = lg;
        // Example: root "s1" and lg "en" give lgRef "s1/en"; with the default SymposiumArchive
        // values, dataRef becomes "gold/sferakon_data/s1/en".
        this.lgRef = root + "/" + lg;
        // The static fields are read once, at construction, so a later change to
        // SymposiumArchive.mode or dataRoot does not alter existing instances.
        this.dataRef = SymposiumArchive.mode + "/" + SymposiumArchive.dataRoot + "/" + lgRef;
    }

    public final String root;
    public final String lg;
    public final String lgRef;
    public final String dataRef;

    /**
     * The header is replaced with a new object, while persons and agenda are emptied in place.
     * Code holding persons or agenda therefore sees them empty, but a header held from before
     * keeps its old data.
     */
    public void clearData() {
        header = new Header();
        persons.persons.clear();
        agenda.days.clear();
        info.clear();
        articles.clear();
    }

    public static class Header {
        public String title = "";
        public String bg = "";
        public String logo = "";
        public String btn_bg = "";
        public String btn_color = "";
        public List<MenuItem> menu = new ArrayList<>();

        public MenuItem findMenu(String id) {
            // Returns the first item whose id matches, or null when none does. A null argument
            // also gives null, because item.id.equals(null) is false.
            for(MenuItem item : menu) if(item.id.equals(id)) return item;
            return null;
        }
    }

    public static class MenuItem extends SymposiumItem {
        public String id = "";
        public String id_ios = "";
        public String id_android = "";
        public String section = "";
        public String title = "";
        public String subtitle = "";
        public String bg = "";
        public boolean visible = true;

        @Override
        public String getString(String id) {
            switch (id) {
                case "image": return bg;
                case "title": return title;
                case "subtitle": return subtitle;
                default: return "";
            }
        }
    }

    public static class Summary {
        public String id = "";
        public String title = "";
        public String starts = "";
        public String ends = "";
        public final Map<String,Lg> lg = new HashMap<>();
    }

    public static class Lg {
        public String id = "";
        public String name = "";
        public String on = "";
        public String off = "";
    }

    /**
     * Appends each snippet's image in list order, keeping empty strings and duplicates as they
     * are.
     */
    public void listFilesFrom(List<String> list, List<SymposiumSnippet> snippets) {
        for(SymposiumSnippet snippet : snippets) list.add(snippet.image);
    }

    /**
     * Order: header background, logo, menu backgrounds, then agenda items by ascending day key,
     * then persons, info pages and news. Info and news come from HashMaps, so their order is
     * unspecified. No filtering or de-duplication happens here, so empty image strings appear in
     * the result.
     */
    public List<String> listFiles() {
        List<String> list = new ArrayList<>();
        list.add(header.bg);
        list.add(header.logo);
        for(MenuItem item : header.menu) list.add(item.bg);
        for(SymposiumAgenda.Day day: agenda.days.values())
            for(SymposiumAgenda.Item item: day.items) {
                list.add(item.image);
                listFilesFrom(list, item.snippets);
            }
        for(SymposiumPersons.Item person: persons.persons.values()) {
            list.add(person.profile);
            listFilesFrom(list, person.snippets);
        }
        for(SymposiumInfo info: info.values()) listFilesFrom(list, info.snippets);
        for(SymposiumNews news: articles.values())
            for(SymposiumNews.Item item: news.articles.values()){
                list.add(item.image);
                listFilesFrom(list, item.snippets);
            }
        return list;
    }

}
