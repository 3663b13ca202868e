// Stand-in for the Firebase Realtime Database client (the database server is not served here).
// The database is the JSON tree in the file database.json of the stubs data folder: the folder
// the system property "stubs.data" names, by default "stubs/data" under the working directory.
// Only the members the app calls are here.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final List<Registration> registrations = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public void setPersistenceEnabled(boolean enabled) {
        // Every read goes to the database file itself, so there is no local copy to persist.
    }

    /**
     * A path such as "gold/sferakon_data/2027/en"; empty segments are ignored.
     */
    public DatabaseReference getReference(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : Arrays.asList(path.split("/"))) {
            if (!key.isEmpty()) keys.add(key);
        }
        return new DatabaseReference(this, keys);
    }

    static File databaseFile() {
        return new File(System.getProperty("stubs.data", "stubs/data"), "database.json");
    }

    /**
     * Reads the database file and returns the node at path, or null when the path holds no data.
     */
    JsonElement read(List<String> path) throws IOException {
        JsonElement node;
        try (Reader reader = new InputStreamReader(new FileInputStream(databaseFile()),
                StandardCharsets.UTF_8)) {
            node = JsonParser.parseReader(reader);
        }
        for (String key : path) {
            node = DataSnapshot.childNode(node, key);
        }
        return node;
    }

    /**
     * Posts the current value at path to listener on the main looper, unless the listener has been
     * removed by then. A single-value registration is dropped once delivered.
     */
    void attach(List<String> path, ValueEventListener listener, boolean once) {
        final Registration registration = new Registration(path, listener, once);
        synchronized (registrations) {
            registrations.add(registration);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (registrations) {
                    if (!registrations.contains(registration)) return;
                    if (registration.once) registrations.remove(registration);
                }
                DataSnapshot snapshot;
                try {
                    String key = path.isEmpty() ? null : path.get(path.size() - 1);
                    snapshot = new DataSnapshot(key, read(path));
                } catch (Exception e) {
                    synchronized (registrations) {
                        registrations.remove(registration);
                    }
                    registration.listener.onCancelled(new DatabaseError(
                        "Unable to read " + databaseFile() + ": " + e));
                    return;
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    void detach(List<String> path, ValueEventListener listener) {
        synchronized (registrations) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration registration = registrations.get(i);
                if (registration.listener == listener && registration.path.equals(path)) {
                    registrations.remove(i);
                }
            }
        }
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean once;

        Registration(List<String> path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }
}
