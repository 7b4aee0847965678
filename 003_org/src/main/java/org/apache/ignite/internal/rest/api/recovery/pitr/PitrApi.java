package org.apache.ignite.internal.rest.api.recovery.pitr;

import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.rest.api.Problem;

/** API of the point in time recovery of tables. */
public interface PitrApi {
    /** Starts a recovery of tables. */
    @Post
    @Operation(operationId = "recoverTables", description = "Start a recovery process for tables.")
    @ApiResponse(responseCode = "200", description = "Recovery process started.")
    @ApiResponse(responseCode = "500", description = "Internal error.",
            content = @Content(mediaType = "application/problem+json", schema = @Schema(implementation = Problem.class)))
    @ApiResponse(responseCode = "400", description = "Bad request.",
            content = @Content(mediaType = "application/problem+json", schema = @Schema(implementation = Problem.class)))
    @Consumes("application/json")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<TablesRecoveryResponse> recoverTables(@Body TablesRecoveryRequest request);

    /** Returns the state of a recovery of tables. */
    @Get("state/{recoveryId}")
    @Operation(operationId = "getTablesRecoveryState", description = "Get a state of recovery process for tables.")
    @ApiResponse(responseCode = "200", description = "Recovery process started.")
    @ApiResponse(responseCode = "500", description = "Internal error.",
            content = @Content(mediaType = "application/problem+json", schema = @Schema(implementation = Problem.class)))
    @ApiResponse(responseCode = "400", description = "Bad request.",
            content = @Content(mediaType = "application/problem+json", schema = @Schema(implementation = Problem.class)))
    @Consumes("application/json")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<TablesRecoveryStateResponse> getTablesRecoveryState(
            @PathVariable("recoveryId") @Parameter(required = true, description = "Recovery ID.") String recoveryId);
}
