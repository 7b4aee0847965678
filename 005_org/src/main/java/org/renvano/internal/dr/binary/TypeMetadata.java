package org.renvano.internal.dr.binary;

import org.apache.ignite.internal.tostring.S;

/**
 * Type metadata.
 */
public class TypeMetadata {
    /** Platform ID. */
    private final byte platformId;

    /** Type ID. */
    private final int typeId;

    /**
     * Constructor.
     *
     * @param platformId Platform ID.
     * @param typeId Type ID.
     */
    public TypeMetadata(byte platformId, int typeId) {
        // Both values are stored as given, with no validation.
        this.platformId = platformId;
        this.typeId = typeId;
    }

    /**
     * @return Platform ID.
     */
    public byte platformId() {
        return platformId;
    }

    /**
     * @return Type ID.
     */
    public int typeId() {
        return typeId;
    }

    /** {@inheritDoc} */
    @Override public String toString() {
        return S.toString(TypeMetadata.class, this);
    }
}
