// Stand-in for the host platform's storage failure: destroyed.
package org.apache.ignite.internal.storage;

public class StorageDestroyedException extends StorageException {
    public StorageDestroyedException(String message) {
        super(message);
    }
}
