// Stand-in for the Firebase Auth client (the sign-in service is not served here): nobody is ever
// signed in. Only the members the app calls are here.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Always null: nobody is signed in.
     */
    public FirebaseUser getCurrentUser() {
        return null;
    }

    /**
     * The listener hears the current state on the main looper after it is added, unless it has
     * been removed by then.
     */
    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public void signOut() {
        // Nobody is signed in, so the state does not change and no listener is told.
    }

    /**
     * Fails: there is no sign-in service here.
     */
    public Task<AuthResult> signInAnonymously() {
        return Tasks.forException(new Exception("Sign-in is not available: no sign-in service"));
    }
}
