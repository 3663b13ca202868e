// Stand-in for the Firebase Storage client (the storage server is not served here).
// The store is the folder storage/ of the stubs data folder (the folder the system property
// "stubs.data" names, by default "stubs/data" under the working directory): the object
// gs://<bucket>/<path> is the file storage/<bucket>/<path>. Only the members the app calls are
// here.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    // The store is local files, whose reads either succeed or fail at once: nothing is retried,
    // so the limits are not used.
    public void setMaxDownloadRetryTimeMillis(long millis) {
    }

    public void setMaxOperationRetryTimeMillis(long millis) {
    }

    public void setMaxUploadRetryTimeMillis(long millis) {
    }

    /**
     * An address gs://<bucket>/<path>; anything else is an IllegalArgumentException.
     */
    public StorageReference getReferenceFromUrl(String url) {
        String prefix = "gs://";
        if (url == null || !url.startsWith(prefix)) {
            throw new IllegalArgumentException("Not a gs:// address: " + url);
        }
        String rest = url.substring(prefix.length());
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "" : rest.substring(slash + 1);
        File bucketFolder = new File(new File(System.getProperty("stubs.data", "stubs/data"),
            "storage"), bucket);
        return new StorageReference(url, new File(bucketFolder, path));
    }
}
