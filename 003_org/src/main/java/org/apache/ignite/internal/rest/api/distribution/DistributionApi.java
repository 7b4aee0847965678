package org.apache.ignite.internal.rest.api.distribution;

import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.rest.api.Problem;

/** API of the data distribution: resetting the distribution of zones and balancing the leases. */
@Tag(name = "distribution")
public interface DistributionApi {
    /** Resets the distribution of the partitions of the zones. */
    @Post("reset")
    @Operation(operationId = "reset", description = "Reset distribution of partition states of the zones.")
    @ApiResponse(responseCode = "200", description = "Distribution reset.")
    @ApiResponse(responseCode = "500", description = "Internal error.",
            content = @Content(mediaType = "application/problem+json", schema = @Schema(implementation = Problem.class)))
    @Consumes("application/json")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Void> reset(@Body ResetDistributionRequest request);

    /** Balances the leases over the nodes. */
    @Post("balance-leases")
    @Operation(operationId = "balanceLeases", description = "Balance the leases over the nodes.")
    @ApiResponse(responseCode = "200", description = "Leases balanced.")
    @ApiResponse(responseCode = "500", description = "Internal error.",
            content = @Content(mediaType = "application/problem+json", schema = @Schema(implementation = Problem.class)))
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Void> balanceLeases();
}
