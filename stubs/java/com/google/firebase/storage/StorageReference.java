// Stand-in for the Firebase Storage client (the storage server is not served here): one object
// of the store, that is one file under the storage folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final String url;
    private final File file;

    StorageReference(String url, File file) {
        this.url = url;
        this.file = file;
    }

    /**
     * The object's size and creation time, which is the time its file was last written.
     */
    public Task<StorageMetadata> getMetadata() {
        if (!file.isFile()) return Tasks.forException(notFound());
        return Tasks.forResult(new StorageMetadata(file.lastModified(), file.length()));
    }

    /**
     * Downloads the object into destination, replacing it.
     */
    public FileDownloadTask getFile(File destination) {
        if (!file.isFile()) return new FileDownloadTask(Tasks.forException(notFound()));
        try {
            Files.copy(file.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.forException(
                new StorageException("Unable to download " + url + " to " + destination, e)));
        }
        return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
    }

    /**
     * The object's bytes; an object larger than maxDownloadSizeBytes fails.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        if (!file.isFile()) return Tasks.forException(notFound());
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new StorageException("Object " + url + " is larger than "
                + maxDownloadSizeBytes + " bytes", null));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(new StorageException("Unable to read " + url, e));
        }
    }

    private StorageException notFound() {
        return new StorageException("Object does not exist at location " + url, null);
    }
}
