/*
 * Wraps another SnapshotFacade and guards every operation with a SNAPSHOTS license check. Each
 * method, including the read-only operation listings, calls checkFeature before delegating with
 * unchanged arguments and returns the delegate's future as is. The check runs on the caller's
 * thread before delegation, so any exception it throws leaves the method directly instead of
 * arriving through a future. unwrap gives access to the inner facade, which skips the license
 * check.
 */
package org.renvano.internal.snapshots;

import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.rest.api.snapshot.SnapshotOperation;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotType;
import org.apache.ignite.internal.wrapper.Wrapper;
import org.renvano.internal.license.LicenseFeature;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.jetbrains.annotations.Nullable;

/** {@link SnapshotFacade} with license features verification. */
public class LicensedSnapshotFacade implements SnapshotFacade, Wrapper {
    /**
     * The facade that does the real work; calls reach it only after the license check returns
     * normally.
     */
    private final SnapshotFacade snapshotFacade;
    private final LicenseFeatureChecker licenseFeatureChecker;

    public LicensedSnapshotFacade(SnapshotFacade snapshotFacade, LicenseFeatureChecker licenseFeatureChecker) {
        this.snapshotFacade = snapshotFacade;
        this.licenseFeatureChecker = licenseFeatureChecker;
    }

    @Override
    public CompletableFuture<UUID> createSnapshot(SnapshotType snapshotType, Set<String> tableNames) {
        // Runs before delegation, so a rejected license starts no snapshot operation at all.
        checkLicenseAllowsSnapshots();

        return snapshotFacade.createSnapshot(snapshotType, tableNames);
    }

    @Override
    public CompletableFuture<UUID> createSnapshot(SnapshotType snapshotType, Set<String> tableNames, @Nullable Instant timestamp) {
        checkLicenseAllowsSnapshots();

        return snapshotFacade.createSnapshot(snapshotType, tableNames, timestamp);
    }

    @Override
    public CompletableFuture<UUID> restoreSnapshot(UUID targetSnapshotId) {
        checkLicenseAllowsSnapshots();

        return snapshotFacade.restoreSnapshot(targetSnapshotId);
    }

    @Override
    public CompletableFuture<UUID> restoreSnapshot(UUID targetSnapshotId, Set<String> tableNames) {
        checkLicenseAllowsSnapshots();

        return snapshotFacade.restoreSnapshot(targetSnapshotId, tableNames);
    }

    @Override
    public CompletableFuture<UUID> deleteSnapshot(UUID targetSnapshotId) {
        checkLicenseAllowsSnapshots();

        return snapshotFacade.deleteSnapshot(targetSnapshotId);
    }

    @Override
    public CompletableFuture<List<SnapshotOperation>> getSnapshotOperationsList() {
        // Listing operations is gated too, not only the actions that change snapshots.
        checkLicenseAllowsSnapshots();

        return snapshotFacade.getSnapshotOperationsList();
    }

    @Override
    public CompletableFuture<List<SnapshotOperation>> getOperationById(UUID operationId, boolean allNodes) {
        checkLicenseAllowsSnapshots();

        return snapshotFacade.getOperationById(operationId, allNodes);
    }

    /**
     * Class.cast throws ClassCastException when the inner facade is not of the requested type;
     * nothing is searched past this one level.
     */
    @Override
    public <T> T unwrap(Class<T> classToUnwrap) {
        return classToUnwrap.cast(snapshotFacade);
    }

    /**
     * The single check shared by every public method, so the feature gating is changed in this one
     * place.
     */
    private void checkLicenseAllowsSnapshots() {
        licenseFeatureChecker.checkFeature(LicenseFeature.SNAPSHOTS);
    }
}
