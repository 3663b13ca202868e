/*
 * Activity base that drives the subclass hooks doSignedIn and doSignedOut from Firebase auth
 * state, according to a static requirement level. onCreate builds the auth listener. onStart then
 * calls doStart and either signs in straight away at LR_NONE or registers the listener, and onStop
 * undoes the same choice. The listener and signInAnonymously share hasSignedIn, so a failed or
 * missing sign-in below LR_FULL can be treated as signed in. loginRequirement is static, so every
 * instance and FlamebaseStorageDataResolver read the same level.
 */
package hr.talravo.flamebase;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import hr.talravo.xspark.XActivity;

@SuppressWarnings("unused")
public class XAuthActivity extends XActivity {

    public final static int LR_NONE = 0;
    public final static int LR_ALLOWFAILURE = 1;
    public final static int LR_FULL = 2;

    // Below LR_FULL a failed sign-in is bypassed; below LR_ALLOWFAILURE no sign-in is attempted
    public static int loginRequirement = LR_FULL;

    /**
     * Set to true on each path that calls doSignedIn and to false only on the listener's
     * signed-out path, which lets a bypassed sign-in persist through later callbacks that have no
     * user.
     */
    protected boolean hasSignedIn = false;
    protected FirebaseAuth auth;
    protected FirebaseUser user;
    /**
     * Created in onCreate, so onStart relies on onCreate having run before it registers this
     * listener with auth.
     */
    protected FirebaseAuth.AuthStateListener authListener;

    @Override
    protected void onCreate(Bundle savedInstanceData) {
        super.onCreate(savedInstanceData);
        auth = FirebaseAuth.getInstance();
        authListener =
                new FirebaseAuth.AuthStateListener() {
                    @Override
                    public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                        user = firebaseAuth.getCurrentUser();
                        // With no user and no earlier sign-in, a level below LR_FULL bypasses
                        // sign-in. LR_FULL reports signed out whenever there is no user. A null
                        // user after a bypass takes the else branch and stays signed in.
                        if (user == null && (!hasSignedIn || loginRequirement >= LR_FULL)) {
                            if (loginRequirement < LR_FULL && !hasSignedIn) {
                                Log.d("APP", "onAuthStateChanged: Failed sign-in, bypassing sign-in requirement...");
                                hasSignedIn = true;
                                doSignedIn();
                            } else {
                                Log.d("APP", "onAuthStateChanged:signed_out");
                                hasSignedIn = false;
                                doSignedOut();
                            }
                        } else {
                            if (user != null) {
                                Log.d("APP", "onAuthStateChanged:signed_in: " + user.getUid());
                            } else {
                                Log.d("APP", "onAuthStateChanged: Remembering bypassed sign-in requirement...");
                            }
                            hasSignedIn = true;
                            doSignedIn();
                        }
                    }
                }
        ;
    }

    @Override
    public void onStart() {
        super.onStart();
        doStart();
        // At LR_NONE the listener is never registered and auth state is ignored, so doSignedIn
        // runs on every start and doSignedOut on every stop.
        if (loginRequirement < LR_ALLOWFAILURE) {
            doSignedIn();
        } else {
            // Firebase invokes an auth state listener once upon registration with the current
            // state, so doSignedIn or doSignedOut follows each start without waiting for a change.
            auth.addAuthStateListener(authListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        doStop();
        if (loginRequirement < LR_ALLOWFAILURE) {
            doSignedOut();
        } else {
            if (authListener != null) {
                auth.removeAuthStateListener(authListener);
            }
        }
    }

    protected void doStart() {
    }

    protected void doStop() {
    }

    protected void doSignedIn() {
    }

    protected void doSignedOut() {
    }

    /**
     * Hook run after any failed anonymous sign-in, after the bypass to doSignedIn at levels below
     * LR_FULL.
     */
    protected void signAnonymousError() {
    }

    /**
     * Success needs no handling here because the registered auth listener sees the new user and
     * calls doSignedIn. The listeners are activity-scoped, so the Tasks API drops them once this
     * activity stops.
     */
    protected void signInAnonymously() {
        try {
            auth.signInAnonymously()
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("APP", "signInAnonymously failure: ", e);
                        if (loginRequirement < LR_FULL) {
                            hasSignedIn = true;
                            doSignedIn();
                        }
                        signAnonymousError();
                    }
                })
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d("APP", "signInAnonymously:onComplete:" + task.isSuccessful());
                        if (!task.isSuccessful()) {
                            Log.w("APP", "signInAnonymously", task.getException());
                            if (loginRequirement < LR_FULL) {
                                hasSignedIn = true;
                                doSignedIn();
                            }
                            signAnonymousError();
                        }
                    }
                });
        } catch (Exception e) {
            Log.w("APP", "signInAnonymously exception", e);
            if (loginRequirement < LR_FULL) {
                hasSignedIn = true;
                doSignedIn();
            }
            signAnonymousError();
        }
    }

}
