/*
 * Holds a tables recovery answer: a per-table map of row counts and a status value from the REST
 * model. The builder stores whatever it is given, so an unset map or status stays null.
 */
package org.renvano.internal.cli.call.pitr;

import java.util.Map;
import org.apache.ignite.rest.client.model.TableRecoveryStatus;

/** State of a tables recovery: rows by table and the status. */
public class TablesRecoveryStateCallOutput {
    /**
     * The map is stored as passed, not copied, so later changes by whoever built it show through
     * progress().
     */
    private final Map<String, Long> progress;

    private final TableRecoveryStatus status;

    private TablesRecoveryStateCallOutput(Map<String, Long> progress, TableRecoveryStatus status) {
        this.progress = progress;
        this.status = status;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<String, Long> progress() {
        return progress;
    }

    public TableRecoveryStatus status() {
        return status;
    }

    /** Builder. */
    public static class Builder {
        private Map<String, Long> progress;

        private TableRecoveryStatus status;

        public Builder progress(Map<String, Long> progress) {
            this.progress = progress;
            return this;
        }

        public Builder status(TableRecoveryStatus status) {
            this.status = status;
            return this;
        }

        /**
         * No checks are made; unset fields become null.
         */
        public TablesRecoveryStateCallOutput build() {
            return new TablesRecoveryStateCallOutput(progress, status);
        }
    }
}
