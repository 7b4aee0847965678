package org.renvano.internal.snapshots.signature;

import org.renvano.internal.encryption.provider.DataEncryptionKey;

/** The data encryption key and cipher of an encrypted snapshot, recorded in its meta. */
public class SnapshotSignature {
    private final DataEncryptionKey key;

    private final String cipherAlgorithm;

    public SnapshotSignature(DataEncryptionKey key, String cipherAlgorithm) {
        this.key = key;
        this.cipherAlgorithm = cipherAlgorithm;
    }

    public DataEncryptionKey key() {
        return key;
    }

    public String cipherAlgorithm() {
        return cipherAlgorithm;
    }
}
