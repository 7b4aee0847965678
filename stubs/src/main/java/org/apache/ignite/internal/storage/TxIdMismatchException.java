// Stand-in for the host platform's error of a write intent owned by another transaction.
package org.apache.ignite.internal.storage;

import java.util.UUID;

public class TxIdMismatchException extends StorageException {
    public TxIdMismatchException(UUID expectedTxId, UUID actualTxId) {
        super("Mismatched transaction id [expectedTxId=" + expectedTxId + ", actualTxId=" + actualTxId + "]");
    }
}
