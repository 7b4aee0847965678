/*
 * Declares the asynchronous HTTP endpoints for snapshots. Three POST commands start create,
 * restore and delete work from JSON bodies, and three GET queries read operations and the snapshot
 * list. The @Secured rule on the interface applies to every endpoint, so each one needs an
 * authenticated caller. Errors are declared as problem+json alongside the JSON success bodies.
 */
package org.apache.ignite.internal.rest.api.snapshot;

import io.micronaut.http.MediaType;
import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.micronaut.http.annotation.QueryValue;
import io.micronaut.security.annotation.Secured;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import org.jetbrains.annotations.Nullable;

/** Snapshots, under {@code /management/v1/snapshot}. */
@Tag(name = "snapshot")
@Secured("isAuthenticated()")
public interface SnapshotManagementApi {
    /**
     * The UUID it completes with is the new snapshot's id, which a later DeleteCommand or
     * RestoreCommand passes as snapshotId.
     */
    @Operation(operationId = "create", description = "Starts creating a snapshot; returns the snapshot id.")
    @Post("create")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON, "application/problem+json"})
    CompletableFuture<UUID> create(@Body CreateCommand command);

    /**
     * Unlike create, this returns an operation id, which getOperation takes as its path variable
     * to follow the restore.
     */
    @Operation(operationId = "restore", description = "Starts restoring a snapshot; returns the operation id.")
    @Post("restore")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON, "application/problem+json"})
    CompletableFuture<UUID> restore(@Body RestoreCommand command);

    @Operation(operationId = "delete", description = "Starts deleting a snapshot; returns the operation id.")
    @Post("delete")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON, "application/problem+json"})
    CompletableFuture<UUID> delete(@Body DeleteCommand command);

    @Operation(operationId = "getOperations", description = "Lists snapshot operations.")
    @Get("operations")
    @Produces({MediaType.APPLICATION_JSON, "application/problem+json"})
    CompletableFuture<List<SnapshotOperation>> getOperations();

    /**
     * Returns a list even for a single id. When allNodes is absent it binds as false; when it is
     * true, the list can also hold per-node SnapshotOperation entries.
     */
    @Operation(operationId = "getOperation", description = "Returns a snapshot operation, with each node's state when allNodes is set.")
    @Get("operations/{operationId}")
    @Produces({MediaType.APPLICATION_JSON, "application/problem+json"})
    CompletableFuture<List<SnapshotOperation>> getOperation(
            @PathVariable("operationId") UUID operationId,
            @QueryValue(value = "allNodes", defaultValue = "false") boolean allNodes);

    /**
     * Each show flag binds as false when absent, and snapshotUriName binds as null when not given.
     * Optional SnapshotListItem fields that stay null are dropped from the JSON.
     */
    @Operation(operationId = "getList", description = "Lists the snapshots at the snapshot URIs, or at the one named.")
    @Get("list")
    @Produces({MediaType.APPLICATION_JSON, "application/problem+json"})
    CompletableFuture<List<SnapshotListItem>> getList(
            @QueryValue(value = "showNodeNames", defaultValue = "false") boolean showNodeNames,
            @QueryValue(value = "showTableNames", defaultValue = "false") boolean showTableNames,
            @QueryValue(value = "showSnapshotUri", defaultValue = "false") boolean showSnapshotUri,
            @QueryValue("snapshotUriName") @Nullable String snapshotUriName);
}
