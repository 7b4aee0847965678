/*
 * Holds what a user sees of one recovery operation: its ID, status, an optional description and
 * recovered row counts keyed by table name, all set once by the constructor and read back through
 * getters.
 */
package org.renvano.internal.pitr;

import java.util.Map;
import java.util.UUID;

import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;
import org.renvano.internal.pitr.metastorage.PitrStatus;
import org.jetbrains.annotations.Nullable;

/** State of a point in time recovery operation as seen by a user. */
public class PitrState {
    private final UUID operationId;

    private final PitrStatus status;

    @Nullable
    private final String description;

    /** Recovered rows by table name. */
    @IgniteToStringInclude
    private final Map<String, Long> rowsUpdated;

    /** Constructor. */
    public PitrState(UUID operationId, PitrStatus status, @Nullable String description, Map<String, Long> rowsUpdated) {
        this.operationId = operationId;
        this.status = status;
        this.description = description;
        // The map reference is kept exactly as passed, with no copy, so later changes to the
        // caller's map show through rowsUpdated().
        this.rowsUpdated = rowsUpdated;
    }

    public UUID operationId() {
        return operationId;
    }

    public PitrStatus status() {
        return status;
    }

    @Nullable
    public String description() {
        return description;
    }

    /**
     * Keys here are table names, unlike PitrProgress, which keys its per-table counts by table ID.
     */
    public Map<String, Long> rowsUpdated() {
        return rowsUpdated;
    }

    @Override
    public String toString() {
        return S.toString(PitrState.class, this);
    }
}
