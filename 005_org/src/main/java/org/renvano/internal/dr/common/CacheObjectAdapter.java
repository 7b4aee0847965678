package org.renvano.internal.dr.common;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.renvano.internal.dr.DrUtils;
import org.renvano.internal.dr.binary.BinaryMarshallerV8;
import org.jetbrains.annotations.Nullable;

/**
 * Simple implementation of {@link org.renvano.internal.dr.common.CacheObject} which stores object value in deserialized POJO form.
 */
abstract class CacheObjectAdapter implements CacheObject, Externalizable {
    private static final long serialVersionUID = 2006765505127197251L;

    /**
     * The value is transient, so only valBytes crosses serialization and val must be rebuilt by
     * finishUnmarshal.
     */
    @Nullable
    protected transient Object val;

    /** Value bytes. */
    protected byte[] valBytes;

    /**
     * Constructor for {@link Externalizable}.
     */
    public CacheObjectAdapter() {
        // No-op.
    }

    /**
     * @return Object value.
     */
    @Nullable
    public Object value() {
        return val;
    }

    @Override
    public void writeExternal(ObjectOutput out) {
        throw new UnsupportedOperationException("Not implemented.");
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        // Only the bytes are read here; val stays null until finishUnmarshal runs.
        valBytes = DrUtils.readByteArray(in);
    }

    /**
     * Unmarshalls object into heap.
     *
     * @param marsh Binary's marshaller.
     */
    public void finishUnmarshal(BinaryMarshallerV8 marsh) {
        // The work is done once: an already populated val is kept, and valBytes must be non-null
        // when val is null.
        if (val == null) {
            assert valBytes != null;

            val = marsh.unmarshal(valBytes);
        }
    }
}
