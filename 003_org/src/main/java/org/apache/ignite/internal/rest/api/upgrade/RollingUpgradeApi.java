package org.apache.ignite.internal.rest.api.upgrade;

import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.rest.api.Problem;

/** API of the rolling upgrade. */
public interface RollingUpgradeApi {
    /** Returns the state of the rolling upgrade. */
    @Get("state")
    @Operation(operationId = "upgradeState", description = "Show rolling upgrade state.")
    @ApiResponse(responseCode = "200", description = "Upgrade state.")
    @ApiResponse(responseCode = "500", description = "Internal error.",
            content = @Content(mediaType = "application/problem+json", schema = @Schema(implementation = Problem.class)))
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<UpgradeStateResponse> state();

    /** Commits the rolling upgrade. */
    @Post("commit")
    @Operation(operationId = "commitUpgrade", description = "Commit rolling upgrade process.")
    @ApiResponse(responseCode = "200", description = "Upgrade committed.")
    @ApiResponse(responseCode = "500", description = "Internal error.",
            content = @Content(mediaType = "application/problem+json", schema = @Schema(implementation = Problem.class)))
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Void> commit();

    /** Cancels the rolling upgrade. */
    @Post("cancel")
    @Operation(operationId = "cancelUpgrade", description = "Cancel rolling upgrade process.")
    @ApiResponse(responseCode = "200", description = "Upgrade canceled.")
    @ApiResponse(responseCode = "500", description = "Internal error.",
            content = @Content(mediaType = "application/problem+json", schema = @Schema(implementation = Problem.class)))
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Void> cancel();
}
