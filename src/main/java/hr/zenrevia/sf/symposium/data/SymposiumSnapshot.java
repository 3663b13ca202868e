/*
 * Fetches a convention's data tree from the Firebase Realtime Database, caches it as a JSON file
 * under the app's files directory, and reloads conventions from that cache or from bundled
 * resources. A download first requests the Storage metadata at the metadata URL, and only on
 * success attaches a value listener to the database. Each arriving DataSnapshot replaces the
 * shared snapshot field and, after an optional delay, is saved, parsed into a Symposium, and its
 * listed files are handed to a FilesLoader. Failures along the way reach the caller's failure
 * listener. Static helpers build the offline-switch, refresh-failure and progress dialogs used
 * around these downloads.
 */
package hr.zenrevia.sf.symposium.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hr.talravo.flamebase.FlamebaseSnapshot;
import hr.talravo.xspark.XApp;
import hr.talravo.xspark.dialog.XDialog;
import hr.talravo.xspark.horizon.Horizon;
import hr.talravo.xspark.provider.FilesLoader;
import hr.talravo.xspark.provider.ResourceDataResolver;
import hr.zenrevia.sf.AppSettings;
import hr.zenrevia.sf.R;
import hr.zenrevia.sf.symposium.AppData;

import java.io.File;
import java.util.List;

public class SymposiumSnapshot {

    /**
     * Created with the singleton, so it posts to the looper of the thread that first loads this
     * class; delayed saves, listener removal and FilesLoader start all run there.
     */
    private final Handler handler = new Handler();
    private FilesLoader loader;
    /**
     * Latest transient snapshot; every data change replaces it, so a delayed save stores whatever
     * arrived last, not necessarily the one that scheduled it.
     */
    private Snapshot snapshot;

    /**
     * Firebase Storage URL whose metadata must resolve before any database download starts;
     * callers set it.
     */
    public String metadata = "";

    public static final SymposiumSnapshot instance = new SymposiumSnapshot();

    public static File storageRoot() {
        return new File(XApp.context().getFilesDir() + File.separator + "storage");
    }


    /**
     * Each run saves the snapshot current at that moment; once that snapshot is marked saved,
     * further runs only log until a newer change replaces it. Synchronized so two posted saves
     * cannot write the same file at once.
     */
    private synchronized void saveLastSnapshot(final Horizon.Listener successListener, final Horizon.Listener failureListener) {
        if (snapshot == null) {
            return;
        }
        if (snapshot.saved) {
            Log.d("APP", "firebase snapshot ALREADY saved");
        } else {
            // For example root "conf" and lg "en" give storage/conf/en_firebase.json under the
            // files directory.
            File file = snapshotFile(snapshot.root, snapshot.lg);
            boolean saved = FlamebaseSnapshot.saveToFile(file, snapshot.snapshot);
            snapshot.saved = saved;
            if (saved) {
                Log.d("APP", "firebase snapshot saved");
                // The saved data is parsed again here only to learn which files the convention
                // references, so they can be fetched next.
                final Symposium symposium = new Symposium(snapshot.root, snapshot.lg);
                symposium.status = Symposium.LOADED;
                SymposiumLoader.instance.loadConvention(symposium, snapshot.snapshot);
                final List files = symposium.listFiles();
                // The FilesLoader is built and started on the handler's thread and kept in loader;
                // its success or failure is what finally reaches the caller's listeners.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loader = new FilesLoader(AppData.instance.dataResolvers)
                                .listenerFailure(failureListener)
                                .listenerSuccess(successListener)
                                .add(files)
                                .load();
                    }
                });
            } else {
                Log.d("APP", "firebase snapshot save failure");
                Log.d("APP", snapshot.snapshot.toString());
                // A failed write leaves saved false, so a later run for the same snapshot tries
                // again.
                if (failureListener != null) {
                    failureListener.onEvent();
                }
            }
        }
    }


    /**
     * Success alone decides whether the download proceeds; the returned metadata itself is not
     * read.
     */
    private void doSnapshotMetadata(final String root, final String lg, final int secondsDelay, final Horizon.Listener successListener, final Horizon.Listener failureListener) {
        FirebaseStorage.getInstance().getReferenceFromUrl(metadata).getMetadata()
            .addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                @Override
                public void onSuccess(StorageMetadata storageMetadata) {
                    doDownloadSnapshot(root, lg, secondsDelay, successListener, failureListener);
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception failure) {
                    Log.w("APP", "firebase snapshot metadata failure: ", failure);
                    if (failureListener != null) {
                        failureListener.onEvent();
                    }
                }
            });
    }


    private void doDownloadSnapshot(final String root, final String lg, final int secondsDelay, final Horizon.Listener successListener, final Horizon.Listener failureListener) {
        // Reads mode/dataRoot/root/lg; keepSynced keeps this path in the local Firebase cache.
        final DatabaseReference database = FirebaseDatabase.getInstance().getReference(SymposiumArchive.mode + "/" + SymposiumArchive.dataRoot + "/" + root + "/" + lg);
        database.keepSynced(true);
        // Fires once with the current data and again on every later change while attached, so
        // several saves may be scheduled.
        final ValueEventListener eventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    snapshot = new Snapshot(root, lg, dataSnapshot);
                    Log.d("APP", "transient firebase snapshot: " + root + "/" + lg);
                    // Zero saves at once; otherwise the delay is in seconds, e.g. 30 becomes 30000
                    // ms.
                    if (secondsDelay == 0) {
                        saveLastSnapshot(successListener, failureListener);
                    } else {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                saveLastSnapshot(successListener, failureListener);
                            }
                        };
                        handler.postDelayed(runnable, secondsDelay * 1000);
                    }
                } catch (Exception e) {
                    Log.d("APP", "firebase snapshot: ", e);
                    if (failureListener != null) {
                        failureListener.onEvent();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.d("APP", "firebase snapshot: " + error.getMessage());
                if (failureListener != null) {
                    failureListener.onEvent();
                }
            }
        };
        database.addValueEventListener(eventListener);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("APP", "firebase snapshot listener removed");
                database.removeEventListener(eventListener);
            }
        };
        // Only changes delivered within this window can replace the snapshot or schedule a save.
        handler.postDelayed(runnable, 180000);  // Remove listener after 3 min
    }


    /**
     * Saves run 30 seconds after each data change, using whatever snapshot is current by then. The
     * catch covers only synchronous errors such as a malformed metadata URL; asynchronous failures
     * arrive through the listeners.
     */
    public synchronized void downloadFirebaseSnapshot(String root, String lg, Horizon.Listener successListener, Horizon.Listener failureListener) {
        try {
            doSnapshotMetadata(root, lg, 30, successListener, failureListener);
        } catch (Exception e) {
            Log.d("APP", "firebase snapshot: ", e);
            if (failureListener != null) {
                failureListener.onEvent();
            }
        }
    }


    // Fast firebase downloading
    public synchronized void downloadFastFirebaseSnapshot(String root, String lg, Horizon.Listener successListener, Horizon.Listener failureListener) {
        // Same flow as the slow download but with no delay, so every delivered change is saved
        // immediately.
        try {
            doSnapshotMetadata(root, lg, 0, successListener, failureListener);
        } catch (Exception e) {
            Log.d("APP", "firebase snapshot: ", e);
            if (failureListener != null) {
                failureListener.onEvent();
            }
        }
    }


    /**
     * Reads the bundled JSON for dataRoot and takes object[root][lg], marking the result EMPTY
     * rather than LOADED. Returns null when the resource is empty, a key is missing (caught as an
     * exception), or the loader rejects the data.
     */
    public static Symposium loadResourceSnapshot(String root, String lg) {
        Symposium symposium = null;
        try {
            String json = ResourceDataResolver.instance.getString("app://" + SymposiumArchive.dataRoot, "", "", null);
            if (!"".equals(json)) {
                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(json).getAsJsonObject().getAsJsonObject(root).getAsJsonObject(lg);
                symposium = new Symposium(root, lg);
                symposium.status = Symposium.EMPTY;
                boolean ok = SymposiumLoader.instance.loadConvention(symposium, object);
                if (!ok) {
                    symposium = null;
                }
            }
        } catch (Exception e) {
            Log.d("APP", "load resource snapshot: ", e);
            return null;
        }
        return symposium;
    }


    public static File snapshotFile(String root, String lg) {
        return new File(SymposiumSnapshot.storageRoot() + File.separator + root + File.separator + lg + "_firebase.json");
    }


    /**
     * Rebuilds a convention from the cached file written by saveLastSnapshot; returns null if the
     * file yields nothing, parsing throws, or the loader reports failure.
     */
    public static Symposium loadDownloadedSnapshot(String root, String lg) {
        Symposium symposium = null;
        try {
            JsonObject object = (JsonObject) FlamebaseSnapshot.loadFromFile(snapshotFile(root, lg));
            if (object != null) {
                symposium = new Symposium(root, lg);
                symposium.status = Symposium.LOADED;
                boolean ok = SymposiumLoader.instance.loadConvention(symposium, object);
                if (!ok) {
                    symposium = null;
                }
            }
        } catch (Exception e) {
            Log.d("APP", "load downloaded snapshot: ", e);
            return null;
        }
        return symposium;
    }


    /**
     * Does nothing when already offline; choosing to switch sets offline mode and persists it,
     * while staying online only closes the dialog.
     */
    public static void showSwitchOfflineDialog(Context context) {
        if (AppSettings.instance.offlineMode) {
            return;
        }
        Resources res = context.getResources();
        new XDialog.Builder(context)
            .iconTinted(android.R.drawable.ic_dialog_info, ContextCompat.getColor(context, R.color.colorAccent))
            .title(res.getString(R.string.app_online))
            .message(res.getString(R.string.switch_offline_msg))
            .positiveButton(res.getString(R.string.switch_offline), new XDialog.OnActionListener() {
                @Override
                public void onAction() {
                    AppSettings.instance.offlineMode = true;
                    AppSettings.instance.saveApp();
                }
            })
            .negativeButton(res.getString(R.string.stay_online), null)
            .show();
    }


    /**
     * Informational only, with a single close button and no retry.
     */
    public static void showSnapshotFailureDialog(Context context) {
        Resources res = context.getResources();
        new XDialog.Builder(context)
            .iconTinted(android.R.drawable.ic_dialog_info, ContextCompat.getColor(context, R.color.colorAccent))
            .title(res.getString(R.string.unable_refresh))
            .message(res.getString(R.string.check_internet_status))
            .negativeButton(res.getString(R.string.close), null)
            .show();
    }


    /**
     * Shown immediately and returned so the caller can dismiss it when the download ends;
     * indeterminate because no progress is reported, and the user may cancel it.
     */
    public static ProgressDialog buildUpdateSnapshotDialog(Context context) {
        Resources res = context.getResources();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setTitle(res.getString(R.string.refreshing));
        dialog.setMessage(res.getString(R.string.please_wait_minutes));
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }


    /**
     * Pairs the downloaded data with the root and language it came from, plus whether it has
     * already been written to disk.
     */
    private static class Snapshot {

        final String root;
        final String lg;
        final DataSnapshot snapshot;
        boolean saved = false;

        Snapshot(String root, String lg, DataSnapshot snapshot) {
            this.root = root;
            this.lg = lg;
            this.snapshot = snapshot;
        }
    }
}
