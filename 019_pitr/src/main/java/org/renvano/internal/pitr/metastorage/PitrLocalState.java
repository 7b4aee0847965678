/*
 * Mutable, serializable progress of recovery on one node: a status, per-table row counts keyed by
 * table ID, a total and an optional failure description. PitrLocalProgressHandler fills it in,
 * PitrGlobalStateWatch writes it as bytes to the node's local state key, and PitrLocalStateWatch
 * reads it from there.
 */
package org.renvano.internal.pitr.metastorage;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;
import org.jetbrains.annotations.Nullable;

/** Local state of the recovery process. */
class PitrLocalState implements Serializable {
    private static final long serialVersionUID = -5432848353687418345L;

    private PitrStatus status;
    /**
     * Stays DEFAULT until setTotal is called when recovery reports its final total.
     */
    private PitrProgressDetails total = PitrProgressDetails.DEFAULT;

    @IgniteToStringInclude
    private final Map<Integer, PitrProgressDetails> tables = new ConcurrentHashMap<>();
    @Nullable
    private String description;

    PitrLocalState(PitrStatus status) {
        this.status = status;
    }

    public PitrStatus status() {
        return status;
    }

    public Map<Integer, PitrProgressDetails> tables() {
        return tables;
    }

    public PitrProgressDetails total() {
        return total;
    }

    long rowsUpdated(int tableId) {
        // A table with no report yet counts with DEFAULT's row count instead of raising an error.
        return tables.getOrDefault(tableId, PitrProgressDetails.DEFAULT).rowsUpdated();
    }

    long rowsUpdatedTotal() {
        return total.rowsUpdated();
    }

    @Nullable
    public String description() {
        return description;
    }

    void setDescription(@Nullable String description) {
        this.description = description;
    }

    void setStatus(PitrStatus status) {
        this.status = status;
    }

    public void setTotal(PitrProgressDetails total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return S.toString(PitrLocalState.class, this);
    }
}
