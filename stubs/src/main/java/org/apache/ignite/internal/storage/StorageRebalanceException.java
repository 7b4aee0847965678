// Stand-in for the host platform's storage failure: rebalance.
package org.apache.ignite.internal.storage;

public class StorageRebalanceException extends StorageException {
    public StorageRebalanceException(String message) {
        super(message);
    }
}
