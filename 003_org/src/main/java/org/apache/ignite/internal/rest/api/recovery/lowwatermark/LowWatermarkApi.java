/*
 * Declares one asynchronous POST endpoint that drops low watermark locks older than an age given
 * in the JSON request, and answers with an Integer.
 */
package org.apache.ignite.internal.rest.api.recovery.lowwatermark;

import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.concurrent.CompletableFuture;

/** Low watermark API. */
@Tag(name = "lowWatermark")
public interface LowWatermarkApi {
    /**
     * The Integer result is sent as the JSON body, and problem+json is declared for error
     * responses.
     */
    @Post("drop-locks")
    @Operation(operationId = "dropLowWatermarkLocks", description = "Removes low watermark locks on all cluster nodes older than the "
            + "given number of milliseconds so the low watermark can advance.")
    @Consumes("application/json")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Integer> dropLowWatermarkLocks(@Body DropLowWatermarkLocksRequest request);
}
