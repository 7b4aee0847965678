/*
 * Immutable holder that carries the node URL and the recovery operation id for a recovery-state
 * query. Callers fill a Builder and call build, which hands both values to the private constructor
 * without checks, so either one may be null.
 */
package org.renvano.internal.cli.call.pitr;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Recovery operation to ask about, and the node to ask. */
public class TablesRecoveryStateCallInput implements CallInput {
    /**
     * Base URL of the node that the query goes to.
     */
    private final String clusterUrl;

    /**
     * Identifier of the recovery operation whose state is asked for.
     */
    private final String operationId;

    private TablesRecoveryStateCallInput(String clusterUrl, String operationId) {
        this.clusterUrl = clusterUrl;
        this.operationId = operationId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public String operationId() {
        return operationId;
    }

    /** Builder. */
    public static class Builder {
        private String clusterUrl;

        private String operationId;

        public Builder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public Builder operationId(String operationId) {
            this.operationId = operationId;
            return this;
        }

        /**
         * Nothing is validated here, so a field that was never set stays null.
         */
        public TablesRecoveryStateCallInput build() {
            return new TablesRecoveryStateCallInput(clusterUrl, operationId);
        }
    }
}
