// Stand-in for the Firebase Auth client (the sign-in service is not served here): the result of
// a sign-in, which never succeeds here.
package com.google.firebase.auth;

public interface AuthResult {
}
