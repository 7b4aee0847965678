/*
 * Declares two asynchronous POST endpoints, reset and migrate, that take JSON request records and
 * complete with no body. The only media type they produce is therefore problem+json, for errors.
 */
package org.apache.ignite.internal.rest.api.recovery.system;

import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.concurrent.CompletableFuture;

/** System disaster recovery: reset of the cluster and migration of nodes to a new cluster. */
@Tag(name = "systemDisasterRecovery")
public interface SystemDisasterRecoveryApi {
    /**
     * Both ResetClusterRequest fields are nullable, so an empty JSON object still binds as a body.
     */
    @Post("reset")
    @Operation(operationId = "resetCluster", description = "Initiates cluster reset to repair CMG/Metastorage group/both.")
    @Consumes("application/json")
    @Produces("application/problem+json")
    CompletableFuture<Void> reset(@Body ResetClusterRequest command);

    @Post("migrate")
    @Operation(operationId = "migrate", description = "Migrates nodes from old cluster to new (repaired) cluster.")
    @Consumes("application/json")
    @Produces("application/problem+json")
    CompletableFuture<Void> migrate(@Body MigrateRequest command);
}
