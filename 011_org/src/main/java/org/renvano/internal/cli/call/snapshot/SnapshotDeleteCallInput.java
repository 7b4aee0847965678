/*
 * Carries the cluster URL and snapshot ID for SnapshotDeleteCall. It is created through its nested
 * builder, whose chained setters fill the two values that build passes to the private constructor.
 */
package org.renvano.internal.cli.call.snapshot;

import java.util.UUID;

import org.apache.ignite.internal.cli.core.call.CallInput;

public class SnapshotDeleteCallInput implements CallInput {
    private final String clusterUrl;
    private final UUID snapshotId;

    /**
     * Private, so instances come only from the builder's build method.
     */
    private SnapshotDeleteCallInput(String clusterUrl, UUID snapshotId) {
        this.clusterUrl = clusterUrl;
        this.snapshotId = snapshotId;
    }

    /**
     * Get builder instance.
     *
     * @return {@link SnapshotDeleteCallInputBuilder}
     */
    public static SnapshotDeleteCallInputBuilder builder() {
        return new SnapshotDeleteCallInputBuilder();
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public UUID snapshotId() {
        return snapshotId;
    }

    /**
     * Builder class for the {@link SnapshotDeleteCallInput}.
     */
    public static class SnapshotDeleteCallInputBuilder {
        private String clusterUrl;
        private UUID snapshotId;

        public SnapshotDeleteCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public SnapshotDeleteCallInputBuilder snapshotId(UUID snapshotId) {
            this.snapshotId = snapshotId;
            return this;
        }

        /**
         * Instantiates SnapshotDeleteCallInput.
         *
         * @return a newly created {@code SnapshotDeleteCallInput} instance.
         */
        public SnapshotDeleteCallInput build() {
            // Nothing is checked here: a setter that was never called leaves its value null, and a
            // null snapshot ID goes into the delete command as is.
            return new SnapshotDeleteCallInput(clusterUrl, snapshotId);
        }
    }
}
