/*
 * Maps the snapshot REST API onto SnapshotFacade. Each command's fields become the facade's
 * arguments, and the facade's future is returned unchanged. The only translation is that null name
 * sets become empty sets, a nullable epoch-millisecond timestamp becomes an Instant, and the list
 * flags are passed in the facade's order. No call here is wrapped in secured. cleanResources
 * clears the facade.
 */
package org.renvano.internal.rest.snapshot;

import io.micronaut.http.annotation.Controller;
import java.time.Instant;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.rest.ResourceHolder;
import org.apache.ignite.internal.rest.api.snapshot.CreateCommand;
import org.apache.ignite.internal.rest.api.snapshot.DeleteCommand;
import org.apache.ignite.internal.rest.api.snapshot.RestoreCommand;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotListItem;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotManagementApi;
import org.apache.ignite.internal.rest.api.snapshot.SnapshotOperation;
import org.jetbrains.annotations.Nullable;
import org.renvano.internal.snapshots.SnapshotFacade;

/** REST controller of snapshots: hands each request to the node's (licensed) snapshot facade. */
@Controller("/management/v1/snapshot")
public class SnapshotController implements SnapshotManagementApi, ResourceHolder {
    /** Not final because cleanResources() clears it. */
    private SnapshotFacade snapshotFacade;

    public SnapshotController(SnapshotFacade snapshotFacade) {
        this.snapshotFacade = snapshotFacade;
    }

    @Override
    public CompletableFuture<UUID> create(CreateCommand command) {
        // Table names are passed as given, even null, while structure names are normalised; a
        // timestamp of 1000 becomes the Instant one second after the epoch, and a missing
        // timestamp passes null.
        return snapshotFacade.createSnapshot(
                command.snapshotType(),
                command.tableNames(),
                orEmpty(command.structureNames()),
                command.destination(),
                command.timestampEpochMilli() == null ? null : Instant.ofEpochMilli(command.timestampEpochMilli()),
                command.encryptionProvider()
        );
    }

    @Override
    public CompletableFuture<UUID> restore(RestoreCommand command) {
        // Restore normalises both name sets, and the force flag is passed as given.
        return snapshotFacade.restoreSnapshot(
                command.snapshotId(),
                orEmpty(command.tableNames()),
                orEmpty(command.structureNames()),
                command.source(),
                command.decryptionProvider(),
                command.force()
        );
    }

    @Override
    public CompletableFuture<UUID> delete(DeleteCommand command) {
        // Only the snapshot id is taken from the delete command.
        return snapshotFacade.deleteSnapshot(command.snapshotId());
    }

    @Override
    public CompletableFuture<List<SnapshotOperation>> getOperations() {
        return snapshotFacade.getSnapshotOperationsList();
    }

    @Override
    public CompletableFuture<List<SnapshotOperation>> getOperation(UUID operationId, boolean allNodes) {
        // allNodes is passed through, and the facade decides how far the operation lookup reaches.
        return snapshotFacade.getOperationById(operationId, allNodes);
    }

    @Override
    public CompletableFuture<List<SnapshotListItem>> getList(
            boolean showNodeNames,
            boolean showTableNames,
            boolean showSnapshotUri,
            @Nullable String snapshotUriName
    ) {
        // The facade implementation reads its flags as (source, showNodeNames, showTableNames, showSourceUri).
        return snapshotFacade.getSnapshotsList(snapshotUriName, showNodeNames, showTableNames, showSnapshotUri);
    }

    /**
     * A non-null set is returned as is; the empty replacement from Set.of() is immutable.
     */
    private static Set<String> orEmpty(@Nullable Set<String> names) {
        return names == null ? Set.of() : names;
    }

    @Override
    public void cleanResources() {
        // After this, every endpoint throws NullPointerException.
        snapshotFacade = null;
    }
}
