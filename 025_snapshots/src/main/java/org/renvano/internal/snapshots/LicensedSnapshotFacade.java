/*
 * Puts a license check in front of each snapshot operation, then hands the call to a wrapped
 * snapshot facade. Each operation first calls checkLicenseAllowsSnapshots, which asks the license
 * checker about the SNAPSHOTS feature. Only after that returns does it forward the same arguments
 * to the inner facade and return that facade's future unchanged. The check runs on the calling
 * thread, before any future exists, and unwrap exposes the inner facade.
 */
package org.renvano.internal.snapshots;

import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.rest.api.snapshot.SnapshotListItem;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotOperation;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotType;
import org.apache.ignite.internal.wrapper.Wrapper;
import org.renvano.internal.license.LicenseFeature;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/** Decorator of {@link SnapshotFacade} that checks that the license allows for snapshots. */
public class LicensedSnapshotFacade implements SnapshotFacade, Wrapper {
    /**
     * Wrapped facade that receives every call once the check passes; it is also the object unwrap
     * hands back.
     */
    private final SnapshotFacade snapshotFacade;
    private final LicenseFeatureChecker licenseFeatureChecker;

    /** Constructor. */
    public LicensedSnapshotFacade(SnapshotFacade snapshotFacade, LicenseFeatureChecker licenseFeatureChecker) {
        this.snapshotFacade = snapshotFacade;
        this.licenseFeatureChecker = licenseFeatureChecker;
    }

    @TestOnly
    @Override
    public CompletableFuture<UUID> createSnapshot(SnapshotType snapshotType, Set<String> tableNames) {
        // Checking before delegating means the inner facade is reached only after checkFeature
        // returns normally.
        checkLicenseAllowsSnapshots();

        return snapshotFacade.createSnapshot(snapshotType, tableNames);
    }

    @Override
    public CompletableFuture<UUID> createSnapshot(
            SnapshotType snapshotType,
            Set<String> tableNames,
            Set<String> structureNames,
            @Nullable String destination,
            @Nullable Instant timestamp,
            @Nullable String encryptionProviderName) {
        checkLicenseAllowsSnapshots();

        // All six arguments, including the nullable destination, timestamp and provider name, pass
        // through as given with no defaults filled in here.
        return snapshotFacade.createSnapshot(snapshotType, tableNames, structureNames, destination, timestamp, encryptionProviderName);
    }

    @TestOnly
    @Override
    public CompletableFuture<UUID> restoreSnapshot(UUID targetSnapshotId) {
        checkLicenseAllowsSnapshots();

        return snapshotFacade.restoreSnapshot(targetSnapshotId);
    }

    @TestOnly
    @Override
    public CompletableFuture<UUID> restoreSnapshot(UUID targetSnapshotId, Set<String> tableNames) {
        checkLicenseAllowsSnapshots();

        return snapshotFacade.restoreSnapshot(targetSnapshotId, tableNames);
    }

    @Override
    public CompletableFuture<UUID> restoreSnapshot(
            UUID targetSnapshotId,
            Set<String> tableNames,
            Set<String> structureNames,
            @Nullable String source,
            @Nullable String encryptionProviderName,
            boolean force) {
        checkLicenseAllowsSnapshots();

        return snapshotFacade.restoreSnapshot(targetSnapshotId, tableNames, structureNames, source, encryptionProviderName, force);
    }

    @Override
    public CompletableFuture<UUID> deleteSnapshot(UUID targetSnapshotId) {
        checkLicenseAllowsSnapshots();
        return snapshotFacade.deleteSnapshot(targetSnapshotId);
    }

    @Override
    public CompletableFuture<List<SnapshotOperation>> getSnapshotOperationsList() {
        // Read-only queries are gated the same way as create, restore and delete, so listing
        // operations also needs the feature.
        checkLicenseAllowsSnapshots();
        return snapshotFacade.getSnapshotOperationsList();
    }

    @Override
    public CompletableFuture<List<SnapshotOperation>> getOperationById(UUID operationId, boolean allNodes) {
        checkLicenseAllowsSnapshots();
        return snapshotFacade.getOperationById(operationId, allNodes);
    }

    @Override
    public CompletableFuture<List<SnapshotListItem>> getSnapshotsList(
            @Nullable String path,
            boolean continueOnError,
            boolean useFileStorage,
            boolean noProgress) {
        // The nullable path and the three flags are forwarded untouched; this class adds no
        // interpretation of them.
        checkLicenseAllowsSnapshots();
        return snapshotFacade.getSnapshotsList(path, continueOnError, useFileStorage, noProgress);
    }

    @Override
    public <T> T unwrap(Class<T> classToUnwrap) {
        // Only the direct inner facade is cast, with no recursive unwrapping; Class.cast throws
        // ClassCastException when it is not an instance of the requested type.
        return classToUnwrap.cast(snapshotFacade);
    }

    /**
     * Single place naming the required feature, shared by all eight operations, so changing it
     * here changes every one of them.
     */
    private void checkLicenseAllowsSnapshots() {
        licenseFeatureChecker.checkFeature(LicenseFeature.SNAPSHOTS);
    }
}
