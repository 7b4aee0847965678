/*
 * Holds the options for a snapshot creation request and is built through its nested builder. The
 * builder's setters store each option and return the builder for chaining, and build passes
 * everything to the private constructor in one step, so instances come only from
 * builder().build(). Nothing is checked on build: options never set arrive as null, or false for
 * the all flag, and SnapshotCreateCall reads them through the accessors.
 */
package org.renvano.internal.cli.call.snapshot;

import java.time.Instant;
import java.util.List;

import org.apache.ignite.internal.cli.core.call.CallInput;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotType;
import org.jetbrains.annotations.Nullable;

public class SnapshotCreateCallInput implements CallInput {
    private final String clusterUrl;
    private final SnapshotType snapshotType;
    private final List<String> tableNames;
    private final List<String> structureNames;
    /**
     * Optional; SnapshotCreateCall converts it to epoch milliseconds and leaves it null when it is
     * absent.
     */
    private final Instant timestamp;
    /**
     * Filled from the builder's all flag and read back through allOption().
     */
    private final boolean all;
    private final String destination;
    private final String encryptionProvider;

    /**
     * Takes clusterUrl fifth, after the timestamp, which differs from the field order; build
     * passes its arguments in this same order, so keep the two in step when adding a parameter.
     */
    private SnapshotCreateCallInput(
            SnapshotType snapshotType,
            List<String> tableNames,
            List<String> structureNames,
            @Nullable Instant timestamp,
            String clusterUrl, boolean all,
            @Nullable String destination,
            @Nullable String encryptionProvider
    ) {
        this.snapshotType = snapshotType;
        // Lists are stored by reference, so later changes the caller makes to them show through
        // the accessors.
        this.tableNames = tableNames;
        this.structureNames = structureNames;
        this.timestamp = timestamp;
        this.clusterUrl = clusterUrl;
        this.all = all;
        this.destination = destination;
        this.encryptionProvider = encryptionProvider;
    }

    /**
     * Get builder instance.
     *
     * @return {@link SnapshotCreationCallInputBuilder}
     */
    public static SnapshotCreationCallInputBuilder builder() {
        return new SnapshotCreationCallInputBuilder();
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public SnapshotType snapshotType() {
        return snapshotType;
    }

    public List<String> tableNames() {
        return tableNames;
    }

    public List<String> structureNames() {
        return structureNames;
    }

    public @Nullable Instant timestamp() {
        return timestamp;
    }

    public boolean allOption() {
        return all;
    }

    public @Nullable String destination() {
        return destination;
    }

    public @Nullable String encryptionProvider() {
        return encryptionProvider;
    }

    /**
     * Builder class for the {@link SnapshotCreateCallInput}.
     */
    public static class SnapshotCreationCallInputBuilder {
        private String clusterUrl;
        private SnapshotType snapshotType;
        private List<String> tableNames;
        private List<String> structureNames;
        private @Nullable Instant timestamp;
        private boolean all;
        private @Nullable String destination;
        private @Nullable String encryptionProvider;

        public SnapshotCreationCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public SnapshotCreationCallInputBuilder snapshotType(SnapshotType snapshotType) {
            this.snapshotType = snapshotType;
            return this;
        }

        public SnapshotCreationCallInputBuilder tableNames(List<String> tableNames) {
            this.tableNames = tableNames;
            return this;
        }

        public SnapshotCreationCallInputBuilder structureNames(List<String> structureNames) {
            this.structureNames = structureNames;
            return this;
        }

        /**
         * A null timestamp, whether set here or left unset, reaches SnapshotCreateCall as null and
         * stays null in the create command.
         */
        public SnapshotCreationCallInputBuilder timestamp(Instant timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public SnapshotCreationCallInputBuilder all(boolean all) {
            this.all = all;
            return this;
        }

        public SnapshotCreationCallInputBuilder destination(String destination) {
            this.destination = destination;
            return this;
        }

        public SnapshotCreationCallInputBuilder encryptionProvider(@Nullable String encryptionProvider) {
            this.encryptionProvider = encryptionProvider;
            return this;
        }

        /**
         * Instantiates SnapshotCreateCallInput.
         *
         * @return a newly created {@code SnapshotCreateCallInput} instance.
         */
        public SnapshotCreateCallInput build() {
            // Each call makes a new instance from the current builder state, so one builder can
            // produce several inputs that share the same list references.
            return new SnapshotCreateCallInput(
                    snapshotType,
                    tableNames,
                    structureNames,
                    timestamp,
                    clusterUrl,
                    all,
                    destination,
                    encryptionProvider
            );
        }
    }
}
