package org.renvano.internal.dr.common;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.renvano.internal.dr.DrUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Simple implementation of {@link org.renvano.internal.dr.common.CacheObject} which stores object value as byte array.
 */
public class ByteArrayCacheObjectImpl implements CacheObject, Externalizable {
    private static final long serialVersionUID = 0L;

    protected byte[] val;

    /**
     * Constructor for {@link Externalizable}.
     */
    public ByteArrayCacheObjectImpl() {
        // no-op
    }

    /**
     * Instances can only be read, never written; serializing one always throws.
     */
    @Override public void writeExternal(ObjectOutput out) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override public void readExternal(ObjectInput in) throws IOException {
        // The value is replaced by whatever byte array the stream holds.
        val = DrUtils.readByteArray(in);
    }

    /**
     * @return Object value.
     */
    public byte @Nullable [] value() {
        // The value is null until readExternal has run.
        return val;
    }

}
