/*
 * Declares asynchronous HTTP endpoints for recovering the partitions of distribution zones. Three
 * POST commands reset or restart partitions from JSON request records, and two GET queries report
 * partition states, either per node or cluster-wide. The query filters come from optional query
 * parameters.
 */
package org.apache.ignite.internal.rest.api.recovery;

import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.micronaut.http.annotation.QueryValue;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/** Disaster recovery of zone partitions. */
@Tag(name = "disasterRecovery")
public interface DisasterRecoveryApi {
    /**
     * Only problem+json is produced because success completes with no body, so that media type
     * covers just the error responses.
     */
    @Post("zone/partitions/reset")
    @Operation(operationId = "resetZonePartitions", description = "Updates assignments of zone partitions in a forced manner.")
    @Consumes("application/json")
    @Produces("application/problem+json")
    CompletableFuture<Void> resetZonePartitions(@Body ResetZonePartitionsRequest command);

    /**
     * Shares RestartZonePartitionsRequest with restartWithCleanup below. The two differ only in
     * path and in whether storages are cleaned first.
     */
    @Post("zone/partitions/restart")
    @Operation(operationId = "restartZonePartitions", description = "Restarts zone partitions.")
    @Consumes("application/json")
    @Produces("application/problem+json")
    CompletableFuture<Void> restartZonePartitions(@Body RestartZonePartitionsRequest command);

    @Post("zone/partitions/restartWithCleanup")
    @Operation(operationId = "restartZonePartitionsWithCleanup", description = "Restarts zone partitions after cleaning their storages.")
    @Consumes("application/json")
    @Produces("application/problem+json")
    CompletableFuture<Void> restartZonePartitionsWithCleanup(@Body RestartZonePartitionsRequest command);

    /**
     * Each filter is an Optional set, so an absent query parameter binds as Optional.empty()
     * rather than null, and a repeated parameter fills the set.
     */
    @Get("zone/state/local")
    @Operation(operationId = "getZoneLocalPartitionStates", description = "Returns local zone partition states.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<LocalZonePartitionStatesResponse> getZoneLocalPartitionStates(@QueryValue Optional<Set<String>> zoneNames,
            @QueryValue Optional<Set<String>> nodeNames, @QueryValue Optional<Set<Integer>> partitionIds);

    /**
     * Takes no node filter, because a global state entry is keyed by zone and partition only,
     * while the local record adds nodeName.
     */
    @Get("zone/state/global")
    @Operation(operationId = "getZoneGlobalPartitionStates", description = "Returns global zone partition states.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<GlobalZonePartitionStatesResponse> getZoneGlobalPartitionStates(@QueryValue Optional<Set<String>> zoneNames,
            @QueryValue Optional<Set<Integer>> partitionIds);
}
