/*
 * Carries the parameters of a snapshot restore request as a CallInput value object, assembled
 * through a nested fluent builder. Callers get a builder from builder(), set any subset of fields
 * in any order, then call build(), which hands every builder field straight to the private
 * constructor. Getters return the stored values unchanged.
 */
package org.renvano.internal.cli.call.snapshot;

import java.util.List;
import java.util.UUID;

import org.apache.ignite.internal.cli.core.call.CallInput;
import org.jetbrains.annotations.Nullable;

/**
 * Snapshot restore call input.
 */
public class SnapshotRestoreCallInput implements CallInput {

    private final String clusterUrl;
    /**
     * Table and structure name lists may be null when the caller did not set them; the getters
     * pass that null through.
     */
    private final List<String> tableNames;
    private final List<String> structureNames;
    private final UUID snapshotId;
    private final String source;
    private final String decryptionProvider;
    /**
     * Holds whatever the builder had; a builder that never called force(...) yields false.
     */
    private final boolean force;

    /**
     * Private, so instances come only from the builder's build().
     */
    private SnapshotRestoreCallInput(
            String clusterUrl,
            UUID snapshotId,
            @Nullable List<String> tableNames,
            @Nullable List<String> structureNames,
            @Nullable String source,
            @Nullable String decryptionProvider,
            boolean force
    ) {
        this.clusterUrl = clusterUrl;
        this.snapshotId = snapshotId;
        // Stores the caller's list reference without copying, so later changes to that list show
        // through tableNames() and structureNames().
        this.tableNames = tableNames;
        this.structureNames = structureNames;
        this.source = source;
        this.decryptionProvider = decryptionProvider;
        this.force = force;
    }

    /**
     * Each call returns a fresh builder with no state shared between builders.
     */
    public static SnapshotRestoreCallInputBuilder builder() {
        return new SnapshotRestoreCallInputBuilder();
    }

    public String clusterUrl() {
        return clusterUrl;
    }

    public UUID snapshotId() {
        return snapshotId;
    }

    public @Nullable List<String> tableNames() {
        return tableNames;
    }

    public @Nullable List<String> structureNames() {
        return structureNames;
    }

    public @Nullable String source() {
        return source;
    }

    public @Nullable String decryptionProvider() {
        return decryptionProvider;
    }

    public boolean force() {
        return force;
    }

    /**
     * SnapshotRestoreCallInputBuilder.
     */
    public static class SnapshotRestoreCallInputBuilder {
        private String clusterUrl;
        private UUID snapshotId;
        private @Nullable List<String> tableNames;
        private @Nullable List<String> structureNames;
        private @Nullable String source;
        @Nullable String decryptionProvider;
        /**
         * Unset primitive field, so it defaults to false.
         */
        boolean force;

        public SnapshotRestoreCallInputBuilder clusterUrl(String clusterUrl) {
            this.clusterUrl = clusterUrl;
            return this;
        }

        public SnapshotRestoreCallInputBuilder snapshotId(UUID snapshotId) {
            this.snapshotId = snapshotId;
            return this;
        }

        public SnapshotRestoreCallInputBuilder tableNames(@Nullable List<String> tableNames) {
            this.tableNames = tableNames;
            return this;
        }

        public SnapshotRestoreCallInputBuilder structureNames(@Nullable List<String> structureNames) {
            this.structureNames = structureNames;
            return this;
        }

        public SnapshotRestoreCallInputBuilder force(boolean force) {
            this.force = force;
            return this;
        }

        public SnapshotRestoreCallInputBuilder source(@Nullable String source) {
            this.source = source;
            return this;
        }

        public SnapshotRestoreCallInputBuilder decryptionProvider(@Nullable String decryptionProvider) {
            this.decryptionProvider = decryptionProvider;
            return this;
        }

        /**
         * Performs no validation, so required-looking values can still come out null; for example
         * builder().snapshotId(id).build() yields null clusterUrl, null lists, null source and
         * decryptionProvider, and force false. Calling build() twice on one builder gives two
         * inputs that share the same list references.
         */
        public SnapshotRestoreCallInput build() {
            return new SnapshotRestoreCallInput(
                    clusterUrl,
                    snapshotId,
                    tableNames,
                    structureNames,
                    source,
                    decryptionProvider,
                    force
            );
        }
    }
}
