/*
 * Builds in-memory convention data from either Firebase Realtime Database snapshots or Gson JSON
 * objects, using paired static parsers for the header, agenda, persons, news and info sections.
 * loadConvention(uid, lg) picks a language and saves it in AppSettings. It then installs a bundled
 * snapshot and a downloaded one into AppData and, unless offline, asks the nested Convention to
 * fetch the header from Firebase. Convention keeps file loaders and Horizon event performers keyed
 * by its "root/lg" reference, so each language sets them up once. The section parsers skip entries
 * that fail to parse rather than failing the whole section.
 */
package hr.zenrevia.sf.symposium.data;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hr.talravo.flamebase.FlamebaseSnapshot;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.provider.FilesLoader;
import hr.zenrevia.sf.AppSettings;
import hr.zenrevia.sf.symposium.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SymposiumLoader {
    /**
     * Created by init(); a later init() call leaves an existing instance in place.
     */
    public static volatile SymposiumLoader instance = null;
    public static synchronized void init() {
        if (instance == null) {
            instance = new SymposiumLoader();
        }
    }
    /**
     * Set by loadConvention(String, String); loadHeader(Symposium) dereferences it, so that call
     * must come first.
     */
    public Convention current;

    /**
     * Returns false only when no downloaded snapshot exists for uid and the chosen language, but a
     * bundled snapshot found before that point stays in AppData.instance.convention.
     */
    public boolean loadConvention(String uid, String lg) {

        String language = lg;
        // Falls back to "en" when the active convention does not list lg, e.g. lg "de" missing
        // gives "en". The choice is persisted before any data loads.
        if (!AppData.activeConvention.lg.containsKey(lg)) {
            language = "en";
        }
        AppSettings.instance.language = language;
        AppSettings.instance.saveApp();
        current = new Convention(uid, lg);
        // The bundled snapshot is installed first; a downloaded snapshot, when present, replaces
        // it.
        Symposium convention = SymposiumSnapshot.loadResourceSnapshot(uid, language);
        if (convention != null) {
            AppData.instance.convention = convention;
        }
        convention = SymposiumSnapshot.loadDownloadedSnapshot(uid, language);
        if (convention == null) {
            return false;
        }
        AppData.instance.convention = convention;
        // The Firebase header refresh runs only when online and replaces the convention's header
        // asynchronously through Convention.loadHeader.
        if (!AppSettings.instance.offlineMode) {
            current.loadHeader(AppData.instance.convention);
        }

        return true;
    }

    /**
     * Collects the header background, the logo and each menu item's background without filtering
     * nulls or duplicates. Because Convention.loadFiles keeps the first list per lgRef, only the
     * first call for a language decides which files load.
     */
    void loadHeader(Symposium convention) {
        List<String> files = new ArrayList<>();
        files.add(convention.header.bg);
        files.add(convention.header.logo);
        for (Symposium.MenuItem item : convention.header.menu) {
            files.add(item.bg);
        }
        current.loadFiles(convention, files);
    }

    public static Symposium.Header loadHeader(DataSnapshot snapshot) {
        return snapshot.getValue(Symposium.Header.class);
    }

    public static Symposium.Header loadHeader(JsonObject object) {
        return FlamebaseSnapshot.loadFromJsonObject(object, Symposium.Header.class);
    }

    /**
     * Expects children keyed by day, each holding item children, and stamps the result as updated
     * now. An item that fails to parse is logged and skipped, and so is a day whose key is not an
     * integer. Only an error outside the loops yields null.
     */
    public static SymposiumAgenda loadAgenda(DataSnapshot snapshot) {
        try {
            SymposiumAgenda agenda = new SymposiumAgenda();
            agenda.updated();
            for (DataSnapshot ds : snapshot.getChildren()) {
                try {
                    SymposiumAgenda.Day day = new SymposiumAgenda.Day();
                    day.date = ds.getKey();
                    for (DataSnapshot dss : ds.getChildren()) {
                        try {
                            SymposiumAgenda.Item item = dss.getValue(SymposiumAgenda.Item.class);
                            day.items.add(item);
                        } catch (Exception e) {
                            Log.w("APP", "Parse agenda items ", e);
                            e.printStackTrace();
                        }
                    }
                    day.sortItems();
                    // Days are keyed by the integer value of their key, so "05" and "5" both land
                    // on 5 and the later one replaces the earlier.
                    agenda.days.put(Integer.valueOf(day.date), day);
                } catch (Exception e) {
                    Log.w("APP", "Parse agenda days ", e);
                    e.printStackTrace();
                }
            }
            return agenda;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same shape as the DataSnapshot variant, but updated() is not called on the result.
     */
    public static SymposiumAgenda loadAgenda(JsonObject snapshot) {
        try {
            SymposiumAgenda agenda = new SymposiumAgenda();
            for (Map.Entry<String, JsonElement> ds : snapshot.entrySet()) {
                try {
                    SymposiumAgenda.Day day = new SymposiumAgenda.Day();
                    day.date = ds.getKey();
                    // A day whose value is not a JSON object throws here and is skipped by the
                    // catch below.
                    JsonObject jsonObject = ds.getValue().getAsJsonObject();
                    for (Map.Entry<String, JsonElement> dss : jsonObject.entrySet()) {
                        try {
                            SymposiumAgenda.Item item = FlamebaseSnapshot.loadFromJsonObject(dss.getValue(), SymposiumAgenda.Item.class);
                            day.items.add(item);
                        } catch (Exception e) {
                            Log.w("APP", "Parse agenda items JSON ", e);
                            e.printStackTrace();
                        }
                    }
                    day.sortItems();
                    agenda.days.put(Integer.valueOf(day.date), day);
                } catch (Exception e) {
                    Log.w("APP", "Parse agenda days JSON ", e);
                    e.printStackTrace();
                }
            }
            return agenda;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Persons are keyed by their own id field, not by the snapshot key. Two entries with the same
     * id keep only the last one, and the TreeMap orders them by id as strings.
     */
    public static SymposiumPersons loadPersons(DataSnapshot snapshot) {
        try {
            SymposiumPersons persons = new SymposiumPersons();
            persons.updated();
            for (DataSnapshot ds : snapshot.getChildren()) {
                try {
                    SymposiumPersons.Item item = ds.getValue(SymposiumPersons.Item.class);
                    persons.persons.put(item.id, item);
                } catch (Exception e) {
                    Log.w("APP", "Parse persons ", e);
                    e.printStackTrace();
                }
            }
            return persons;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the DataSnapshot variant, this leaves lastUpdated null, so needsUpdate() reports true
     * for the result.
     */
    public static SymposiumPersons loadPersons(JsonObject snapshot) {
        try {
            SymposiumPersons people = new SymposiumPersons();
            for (Map.Entry<String, JsonElement> ds : snapshot.entrySet()) {
                try {
                    SymposiumPersons.Item item = FlamebaseSnapshot.loadFromJsonObject(ds.getValue(), SymposiumPersons.Item.class);
                    people.persons.put(item.id, item);
                } catch (Exception e) {
                    Log.w("APP", "Parse persons JSON ", e);
                    e.printStackTrace();
                }
            }
            return people;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keyed by each article's id like loadPersons: failing entries are skipped, duplicates keep
     * the last one, and the timestamp is set to now.
     */
    public static SymposiumNews loadArticles(DataSnapshot snapshot) {
        try {
            SymposiumNews news = new SymposiumNews();
            news.updated();
            for (DataSnapshot ds : snapshot.getChildren()) {
                try {
                    SymposiumNews.Item item = ds.getValue(SymposiumNews.Item.class);
                    news.articles.put(item.id, item);
                } catch (Exception e) {
                    Log.w("APP", "Parse articles ", e);
                    e.printStackTrace();
                }
            }
            return news;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Leaves lastUpdated null, so the returned articles report needsUpdate() true.
     */
    public static SymposiumNews loadArticles(JsonObject snapshot) {
        try {
            SymposiumNews news = new SymposiumNews();
            for (Map.Entry<String, JsonElement> ds : snapshot.entrySet()) {
                try {
                    SymposiumNews.Item item = FlamebaseSnapshot.loadFromJsonObject(ds.getValue(), SymposiumNews.Item.class);
                    news.articles.put(item.id, item);
                } catch (Exception e) {
                    Log.w("APP", "Parse articles json ", e);
                    e.printStackTrace();
                }
            }
            return news;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For a child with no data, getValue returns null and updated() throws. The catch turns that
     * into a null result, so an absent section is simply not stored.
     */
    public static SymposiumInfo loadInfo(DataSnapshot snapshot) {
        try {
            SymposiumInfo info = snapshot.getValue(SymposiumInfo.class);
            info.updated();
            return info;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the parser's result as is; no timestamp is set.
     */
    public static SymposiumInfo loadInfo(JsonObject snapshot) {
        try {
            return FlamebaseSnapshot.loadFromJsonObject(snapshot, SymposiumInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills convention in place. Returns false when the header is missing, its menu is empty, or
     * any step throws, and fields assigned before the failure stay assigned. Agenda and persons
     * are optional and keep their previous values when absent or unparseable.
     */
    public boolean loadConvention(Symposium convention, DataSnapshot snapshot) {
        try {

            if (!snapshot.hasChild("header")) {
                return false;
            }
            convention.header = loadHeader(snapshot.child("header"));
            if (convention.header.menu.size() == 0) {
                return false;
            }

            if (snapshot.hasChild("agenda")) {
                SymposiumAgenda agenda = loadAgenda(snapshot.child("agenda"));
                if (agenda != null) {
                    convention.agenda = agenda;
                }
            }

            if (snapshot.hasChild("persons")) {
                SymposiumPersons persons = loadPersons(snapshot.child("persons"));
                if (persons != null) {
                    convention.persons = persons;
                }
            }

            // Menu entries whose section is "info" or "map" load an info section from the child
            // named by the menu id. Otherwise an entry whose id, not its section, is "news" loads
            // articles; any other entry loads nothing here.
            for (Symposium.MenuItem menuItem : convention.header.menu) {
                if ("info".equalsIgnoreCase(menuItem.section) || "map".equalsIgnoreCase(menuItem.section)) {
                    SymposiumInfo info = loadInfo(snapshot.child(menuItem.id));
                    if (info != null) {
                        convention.info.put(menuItem.id, info);
                    }
                }
                else if ("news".equalsIgnoreCase(menuItem.id)) {
                    SymposiumNews news = loadArticles(snapshot.child(menuItem.id));
                    if (news != null) {
                        convention.articles.put(menuItem.id, news);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Mirrors the DataSnapshot variant. getAsJsonObject returns null for a missing member, and the
     * agenda, persons and articles parsers turn that null into a null result. A member that is not
     * an object makes getAsJsonObject throw ClassCastException, which ends in the outer catch with
     * false.
     */
    public boolean loadConvention(Symposium convention, JsonObject snapshot) {
        try {

            if (!snapshot.has("header")) {
                return false;
            }
            convention.header = loadHeader(snapshot.getAsJsonObject("header"));
            if (convention.header.menu.size() == 0) {
                return false;
            }

            if (snapshot.has("agenda")) {
                SymposiumAgenda agenda = loadAgenda(snapshot.getAsJsonObject("agenda"));
                if (agenda != null) {
                    convention.agenda = agenda;
                }
            }

            if (snapshot.has("persons")) {
                SymposiumPersons persons = loadPersons(snapshot.getAsJsonObject("persons"));
                if (persons != null) {
                    convention.persons = persons;
                }
            }

            for (Symposium.MenuItem menuItem : convention.header.menu) {
                if ("info".equalsIgnoreCase(menuItem.section) || "map".equalsIgnoreCase(menuItem.section)) {
                    SymposiumInfo info = loadInfo(snapshot.getAsJsonObject(menuItem.id));
                    if (info != null) {
                        convention.info.put(menuItem.id, info);
                    }
                }
                else if ("news".equalsIgnoreCase(menuItem.id)) {
                    SymposiumNews news = loadArticles(snapshot.getAsJsonObject(menuItem.id));
                    if (news != null) {
                        convention.articles.put(menuItem.id, news);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Per-language loading state for one convention uid: root is the uid and lgRef joins them,
     * e.g. root "abc" and lg "en" give "abc/en".
     */
    public static class Convention {

        /**
         * One FilesLoader per lgRef, created by the first loadFiles call for that key.
         */
        public HashMap<String, FilesLoader> loaders = new HashMap<>();
        /**
         * An entry here means registerEvents already ran for that lgRef.
         */
        public HashMap<String, EventPerformers> performers = new HashMap<>();

        public final String root;
        public final String lg;
        public final String lgRef;

        public Convention(String root, String lg) {
            this.root = root;
            this.lg = lg;
            this.lgRef = root + "/" + lg;
        }

        /**
         * Registers three Horizon performers under event names ending in lgRef. Later calls with
         * the same key find the stored set and register nothing.
         */
        public void registerEvents(String lgRef) {
            EventPerformers coll = performers.get(lgRef);
            if (coll == null) {
                final String key = lgRef;
                Horizon.EventPerformer successEvent = new Horizon.EventPerformer() {
                    @Override
                    public boolean perform(Context context, Object sender, Horizon.Event message) {
                        Horizon.dispatch("convention_success_", this, new Horizon.Event());
                        return true;
                    }
                };
                Horizon.EventPerformer failureEvent = new Horizon.EventPerformer() {
                    @Override
                    public boolean perform(Context context, Object sender, Horizon.Event message) {
                        Horizon.dispatch("convention_failure_", this, new Horizon.Event());
                        return true;
                    }
                };
                Horizon.EventPerformer fileEvent = new Horizon.EventPerformer() {
                    @Override
                    public boolean perform(Context context, Object sender, Horizon.Event message) {
                        // Forwards file events only while AppData's current convention still has
                        // this lgRef, so files finishing for a language that was since replaced
                        // are dropped.
                        if (AppData.convention().lgRef.equals(key)) {
                            Horizon.dispatch("convention_file_", this, message);
                        }
                        return true;
                    }
                };
                coll = new EventPerformers(successEvent, failureEvent, fileEvent);
                Horizon.registerEvent("convention_file_" + lgRef, fileEvent);
                Horizon.registerEvent("convention_failure_" + lgRef, failureEvent);
                Horizon.registerEvent("convention_success_" + lgRef, successEvent);
                performers.put(lgRef, coll);
            }
        }

        /**
         * Keyed by the Symposium's lgRef, not this object's. The loader and its file list are
         * fixed by the first call for a key; later calls ignore files and restart that loader only
         * when it is idle, so a running load is never started twice.
         */
        public void loadFiles(Symposium convention, List<String> files) {
            String lgRef = convention.lgRef;
            FilesLoader loader = loaders.get(lgRef);
            if (loader == null) {
                loader = new FilesLoader(AppData.instance.dataResolvers);
                loader.eventFile("convention_file_"+lgRef)
                        .eventFailure("convention_failure_"+lgRef)
                        .eventSuccess("convention_success_"+lgRef)
                        .add(files);
                loaders.put(lgRef, loader);
            }
            if (!loader.isProcessing()) {
                loader.load();
            }
        }

        /**
         * Registers events before querying so that failure dispatches below reach performers for
         * lgRef. On data, the given convention's header and status are replaced. A parse error, a
         * cancelled query or an error while setting up the query each dispatch the failure event
         * for lgRef.
         */
        public void loadHeader(final Symposium convention) {
            String lgRef = convention.lgRef;
            registerEvents(lgRef);
            try {
                DatabaseReference data = FirebaseDatabase.getInstance().getReference(convention.dataRef + "/header");
                // keepSynced(true) keeps this path mirrored in Firebase's local cache, so later
                // reads of the header can be served while offline.
                data.keepSynced(true);
                data.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d("APP", "base loadConventionHeader: " + dataSnapshot.toString());
                        try {
                            convention.header = dataSnapshot.getValue(Symposium.Header.class);
                            convention.status = Symposium.LOADED;
                        }
                        catch (Exception e) {
                            Log.d("APP", "base loadConventionHeader error: ", e);
                            Horizon.dispatch("convention_failure_" + lgRef, this, new Horizon.Event());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.d("APP", "base loadConventionHeader error: " + databaseError.getMessage());
                        Horizon.dispatch("convention_failure_" + lgRef, this, new Horizon.Event());
                    }
                });
            }
            catch (Exception e) {
                Log.d("APP", "base loadConventionHeader exception: ", e);
                Horizon.dispatch("convention_failure_"+lgRef, this, new Horizon.Event());
            }
        }
    }

    /**
     * Holds the three performers registered for one lgRef so Convention can keep them under that
     * key.
     */
    public static class EventPerformers {
        final Horizon.EventPerformer successEvent;
        final Horizon.EventPerformer failureEvent;
        final Horizon.EventPerformer fileEvent;

        public EventPerformers(Horizon.EventPerformer successEvent, Horizon.EventPerformer failureEvent, Horizon.EventPerformer fileEvent) {
            this.successEvent = successEvent;
            this.failureEvent = failureEvent;
            this.fileEvent = fileEvent;
        }
    }
}
