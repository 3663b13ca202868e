// Stand-in for the Firebase Realtime Database client (the database server is not served here):
// the error a cancelled read reports.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
