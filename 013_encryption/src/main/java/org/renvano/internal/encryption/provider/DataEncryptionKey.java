package org.renvano.internal.encryption.provider;

import javax.crypto.SecretKey;

/**
 * A data encryption key: its id within its key chain and the secret key.
 */
public class DataEncryptionKey {
    private final int id;

    private final SecretKey key;

    public DataEncryptionKey(int id, SecretKey key) {
        this.id = id;
        this.key = key;
    }

    public int id() {
        return id;
    }

    public SecretKey key() {
        return key;
    }
}
