package org.renvano.internal.dr.binary;

import it.unimi.dsi.fastutil.ints.IntList;

import org.apache.ignite.internal.tostring.S;

/**
 * Binary schema: the field IDs of a binary object in the order they are written.
 */
public class BinarySchema {
    /** Schema ID. */
    private final int schemaId;

    /** Field IDs in order. */
    private final int[] fieldIds;

    public BinarySchema(int schemaId, IntList fieldIds) {
        this.schemaId = schemaId;
        this.fieldIds = fieldIds.toIntArray();
    }

    public int schemaId() {
        return schemaId;
    }

    public int[] fieldIds() {
        return fieldIds;
    }

    /** Returns the order of the field, or -1 if the schema has no such field. */
    public int orderById(int fieldId) {
        for (int i = 0; i < fieldIds.length; i++) {
            if (fieldIds[i] == fieldId) {
                return i;
            }
        }

        return -1;
    }

    /** {@inheritDoc} */
    @Override public String toString() {
        return S.toString(BinarySchema.class, this);
    }
}
