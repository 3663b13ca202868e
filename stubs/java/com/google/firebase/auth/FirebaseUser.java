// Stand-in for the Firebase Auth client (the sign-in service is not served here): a signed-in
// user. Nobody signs in here, so there is never one.
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getUid();
}
