// Stand-in for the Firebase Realtime Database client (the database server is not served here):
// the listener of value reads.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
