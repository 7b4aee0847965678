/*
 * Declares the HTTP endpoint that asks for the data nodes of distribution zones to be
 * recalculated, taking the zones from a JSON body. The operation completes asynchronously.
 */
package org.apache.ignite.internal.rest.api.zone;

import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.concurrent.CompletableFuture;

/** Data nodes of distribution zones. */
@Tag(name = "dataNodes")
public interface DataNodesApi {
    /**
     * The request body is JSON. A successful reset returns no body, so only problem JSON is
     * produced.
     */
    @Post("datanodes/reset")
    @Operation(operationId = "resetDataNodesForZones", description = "Recalculates data nodes for the given zones.")
    @Consumes("application/json")
    @Produces("application/problem+json")
    CompletableFuture<Void> resetDataNodesForZones(@Body ResetDataNodesForZonesRequest request);
}
