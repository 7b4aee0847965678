package org.renvano.internal.security.key;

import java.security.PublicKey;

/**
 * A public key of a node with its metadata.
 */
public final class IgnitePublicKey<K extends PublicKey> {
    private final K key;

    private final KeyMetadata metadata;

    public IgnitePublicKey(K key, KeyMetadata metadata) {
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
