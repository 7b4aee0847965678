package org.renvano.internal.dr.binary;

import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;

/**
 * Binary field metadata.
 */
public class BinaryFieldMetadata {
    /** Field ID. */
    @IgniteToStringInclude(sensitive = true)
    private final int fieldId;

    /** Type ID. */
    @IgniteToStringInclude(sensitive = true)
    private final int typeId;

    /**
     * Constructor.
     *
     * @param fieldId Field id.
     * @param typeId Type id.
     */
    public BinaryFieldMetadata(int fieldId, int typeId) {
        this.typeId = typeId;
        this.fieldId = fieldId;
    }

    public int fieldId() {
        return fieldId;
    }

    public int typeId() {
        return typeId;
    }

    @Override
    public String toString() {
        return S.toString(BinaryFieldMetadata.class, this);
    }
}
