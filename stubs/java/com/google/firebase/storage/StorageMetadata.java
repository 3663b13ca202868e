// Stand-in for the Firebase Storage client (the storage server is not served here): an object's
// metadata.
package com.google.firebase.storage;

public class StorageMetadata {

    private final long creationTimeMillis;
    private final long sizeBytes;

    StorageMetadata(long creationTimeMillis, long sizeBytes) {
        this.creationTimeMillis = creationTimeMillis;
        this.sizeBytes = sizeBytes;
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }
}
