/*
 * Holds one recovered row count, for a single table or for a whole operation. The count is final,
 * so PitrProgress builds a new instance for each sum rather than changing an existing one.
 */
package org.renvano.internal.pitr.metastorage;

import java.io.Serializable;

import org.apache.ignite.internal.tostring.S;

/** Recovered rows of a table or of a whole operation. */
public class PitrProgressDetails implements Serializable {
    private static final long serialVersionUID = 4000151413553405574L;

    /** Nothing recovered yet. */
    public static final PitrProgressDetails DEFAULT = new PitrProgressDetails(0);

    /**
     * Fixed at construction; DEFAULT holds 0.
     */
    private final long rowsUpdated;

    public PitrProgressDetails(long rowsUpdated) {
        this.rowsUpdated = rowsUpdated;
    }

    public long rowsUpdated() {
        return rowsUpdated;
    }

    @Override
    public String toString() {
        return S.toString(PitrProgressDetails.class, this);
    }
}
