/*
 * Holds the immutable id and expiry instant of a node key; NodeKeyManager numbers ids from 1
 * upward and treats a key as expired once expiresAt is not after now.
 */
package org.renvano.internal.security.key;

import java.time.Instant;

/**
 * Id and lifetime of a node key.
 */
public final class KeyMetadata {
    private final int id;

    private final Instant expiresAt;

    public KeyMetadata(int id, Instant expiresAt) {
        this.id = id;
        this.expiresAt = expiresAt;
    }

    public int id() {
        return id;
    }

    public Instant expiresAt() {
        return expiresAt;
    }
}
