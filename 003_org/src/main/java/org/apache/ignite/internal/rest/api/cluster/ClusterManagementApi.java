/*
 * Declares the HTTP contract for reading cluster state, initializing a cluster and renaming it,
 * and an implementing controller supplies the behaviour. Each call returns a CompletableFuture, so
 * the response is sent when the future completes, and failures are described as
 * application/problem+json.
 */
package org.apache.ignite.internal.rest.api.cluster;

import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.concurrent.CompletableFuture;

/** Cluster management API: the cluster's state, its initialization and name. */
@Tag(name = "clusterManagement")
public interface ClusterManagementApi {
    @Get("state")
    @Operation(operationId = "clusterState", summary = "Get cluster state", description = "Returns current cluster status.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<ClusterState> clusterState();

    /**
     * Success carries no body because the future is Void, so only problem+json is produced. The
     * InitCommand is read from the JSON request body.
     */
    @Post("init")
    @Operation(operationId = "init", summary = "Initialize cluster", description = "Initialize a new cluster.")
    @Consumes("application/json")
    @Produces("application/problem+json")
    CompletableFuture<Void> init(@Body InitCommand initCommand);

    /**
     * Takes the new name as raw text/plain rather than JSON, and answers with the resulting
     * ClusterTag.
     */
    @Post("rename")
    @Operation(operationId = "rename", summary = "Rename cluster", description = "Assigns a new name to the cluster.")
    @Consumes("text/plain")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<ClusterTag> rename(@Body String newName);
}
