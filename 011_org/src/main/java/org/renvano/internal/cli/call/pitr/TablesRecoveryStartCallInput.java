/*
 * Immutable input for TablesRecoveryStartCall, holding the node URL, the tables to recover and an
 * optional point in time. The constructor is private, so instances come only from the nested
 * builder, which passes its three fields through unchecked; any value left unset arrives as null.
 */
package org.renvano.internal.cli.call.pitr;

import java.time.Instant;
import java.util.List;
import org.apache.ignite.internal.cli.core.call.CallInput;

/** Tables to recover, the point in time, and the node to ask. */
public class TablesRecoveryStartCallInput implements CallInput {
    private final String clusterUrl;

    /**
     * Stored by reference and later forwarded unchanged into TablesRecoveryRequest.
     */
    private final List<String> tables;

    /**
     * Optional; when null, TablesRecoveryStartCall sends no timestamp, and otherwise it converts
     * this to a UTC offset date-time.
     */
    private final Instant timestamp;

    private TablesRecoveryStartCallInput(String clusterUrl, List<String> tables, Instant timestamp) {
        this.clusterUrl = clusterUrl;
        this.tables = tables;
        this.timestamp = timestamp;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public List<String> tables() {
        return tables;
    }

    public Instant timestamp() {
        return timestamp;
    }

    /** Builder. */
    public static class Builder {
        private String clusterUrl;

        private List<String> tables;

        private Instant timestamp;

        public Builder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public Builder tables(List<String> tables) {
            this.tables = tables;
            return this;
        }

        public Builder timestamp(Instant timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Each call makes a new input from the builder's current values.
         */
        public TablesRecoveryStartCallInput build() {
            return new TablesRecoveryStartCallInput(clusterUrl, tables, timestamp);
        }
    }
}
