package org.renvano.internal.dr.common;

/**
 * Simple implementation of {@link org.renvano.internal.dr.common.CacheObject} which stores key value as byte array and partition.
 */
public class KeyCacheObjectImpl extends CacheObjectAdapter {
    private static final long serialVersionUID = 0L;

    /** Partition. */
    private int part = -1;

    /**
     * Constructor for {@link java.io.Externalizable}.
     */
    public KeyCacheObjectImpl() {
        // No-op.
    }
}
