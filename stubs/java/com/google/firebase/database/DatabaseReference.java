// Stand-in for the Firebase Realtime Database client (the database server is not served here):
// a reference to one path of the JSON tree that FirebaseDatabase reads.
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public void keepSynced(boolean keepSynced) {
        // Every read goes to the database file itself, which is always in sync.
    }

    /**
     * Delivers the value at this path on the main looper; the listener stays attached until it is
     * removed.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.attach(path, listener, false);
        return listener;
    }

    /**
     * Delivers the value at this path once, on the main looper.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.attach(path, listener, true);
    }

    /**
     * A removed listener gets nothing more, not even a delivery already posted.
     */
    public void removeEventListener(ValueEventListener listener) {
        database.detach(path, listener);
    }
}
