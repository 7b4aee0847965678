package org.renvano.internal.dr.common;

/**
 * Simple implementation of {@link org.renvano.internal.dr.common.CacheObject} which stores object value as POJO.
 */
public class ValueCacheObjectImpl extends CacheObjectAdapter {
    /**
     * Adds nothing to the adapter beyond its own serialization ID.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Constructor for {@link java.io.Externalizable}.
     */
    public ValueCacheObjectImpl() {
        // No-op.
    }
}
