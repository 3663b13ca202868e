/*
 * Holds the convention list (current, next and archived summaries) and loads it from one of two
 * sources. One source is a JSON resource read synchronously through AppData's resolvers into a new
 * instance. The other is a file fetched from archiveServer through a cached HTTP resolver, which
 * fills an existing instance in place and then runs the caller's callback. The static path fields
 * also feed Symposium's dataRef, so they must be set before conventions are created.
 */
package hr.zenrevia.sf.symposium.data;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import hr.talravo.flamebase.FlamebaseSnapshot;
import hr.talravo.xspark.XApp;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xsparkom.XCachedHttpDataResolver;
import hr.zenrevia.sf.symposium.AppData;

import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class SymposiumArchive {

    public static String dataRoot = "sferakon_data";
    public static String archiveRoot = "sferakon";
    public static String mode = "gold";
    /**
     * Base address of the archive server, ending in "/". Runs and tests point it at a server on
     * this machine; left alone, the fetch fails and the bundled archive stays in use.
     */
    public static String archiveServer = "https://convention-data.example/";

    public String current = "";
    public String next = "";
    public List<Symposium.Summary> archive = new ArrayList<>();

    public Symposium.Summary findSummary(String id) {
        // A null id gives null. The scan runs from the end of the list, so when ids repeat, the
        // last matching summary wins.
        if(id == null) return null;
        for(int i = archive.size()-1; i >= 0; i--)
            if(id.equals(archive.get(i).id)) return archive.get(i);
        return null;
    }

    public static SymposiumArchive loadResourceSnapshot(String resourceFile) {
        String json = AppData.instance.dataResolvers.getString("app://" + resourceFile,"", "",
            null);
        if("".equals(json)) return null;
        // Assumes the text is a JSON object; a parse error or other content throws to the caller.
        JsonObject jo = new JsonParser().parse(json).getAsJsonObject();
        return FlamebaseSnapshot.loadFromJsonObject(jo, SymposiumArchive.class);
    }

    /**
     * The resolver is given only a WeakReference to the callback, so this static field keeps the
     * callback reachable. Each call replaces the previous one.
     */
    private static DataResolver.FileCallback callbackRef;

    public static void loadFirebaseSnapshot(final SymposiumArchive archive,
                                            final Runnable callback) {
        try {
            callbackRef = new DataResolver.FileCallback() {
                @Override
                public void updateFile(String key, File file) {
                    // On a null file or a read error, the archive keeps its previous values, and
                    // callback.run still follows. The caller is therefore notified after success
                    // and failure alike.
                    if(file != null) try {
                        JsonReader reader = new JsonReader(new FileReader(file));
                        try {
                            SymposiumArchive downloaded = new Gson().fromJson(reader,
                                SymposiumArchive.class);
                            // Fields are copied into the passed-in instance rather than replacing
                            // it, so callers already holding that instance see the update.
                            archive.current = downloaded.current;
                            archive.next = downloaded.next;
                            archive.archive = downloaded.archive;
                        }
                        finally {
                            reader.close();
                        }
                    }
                    catch (Exception e) {
                        Log.d("APP", "SymposiumArchive loadFirebaseSnapshot exception: " + e);
                    }
                    callback.run();
                }
            };
            OkHttpClient httpClient = new OkHttpClient();
            XCachedHttpDataResolver resolver = new XCachedHttpDataResolver(httpClient,
                XApp.context().getExternalCacheDir(), archiveServer);
            // Example: with the default mode and archiveRoot, the requested address is
            // archiveServer followed by "gold/sferakon.json".
            resolver.getFile(archiveServer + mode + "/" + archiveRoot + ".json",
                "", "", new WeakReference<>(callbackRef));
        } catch (Exception e) {
            Log.d("APP", "SymposiumArchive loadFirebaseSnapshot exception: ", e);
            // If building the client or starting the request throws, the callback runs here
            // instead, so the caller is still notified.
            callback.run();
        }
    }

}
