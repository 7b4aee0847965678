// Stand-in for the host platform's storage failure: closed.
package org.apache.ignite.internal.storage;

public class StorageClosedException extends StorageException {
    public StorageClosedException(String message) {
        super(message);
    }
}
