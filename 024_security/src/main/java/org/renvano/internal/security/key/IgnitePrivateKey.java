package org.renvano.internal.security.key;

import java.security.PrivateKey;

/**
 * A private key of a node with its metadata.
 */
public final class IgnitePrivateKey<K extends PrivateKey> {
    private final K key;

    private final KeyMetadata metadata;

    public IgnitePrivateKey(K key, KeyMetadata metadata) {
        this.key = key;
        this.metadata = metadata;
    }

    public K key() {
        return key;
    }

    public KeyMetadata metadata() {
        return metadata;
    }
}
