// Stand-in for the Firebase Storage client (the storage server is not served here): the failure
// of a storage operation, such as a missing object.
package com.google.firebase.storage;

public class StorageException extends Exception {

    StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
