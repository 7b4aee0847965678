/*
 * Declares two read-only HTTP endpoints that list cluster nodes as ClusterNode records, one for
 * the physical topology and one for the logical topology.
 */
package org.apache.ignite.internal.rest.api.cluster;

import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.Produces;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

/** Topology API: the nodes that are seen and the nodes that joined. */
@Tag(name = "topology")
public interface TopologyApi {
    /**
     * Unlike the logical view, this returns the collection directly, so the response is built as
     * soon as the method returns.
     */
    @Get("physical")
    @Operation(operationId = "physical", description = "Gets information about physical cluster topology.")
    @Produces({"application/json", "application/problem+json"})
    Collection<ClusterNode> physicalTopology();

    @Get("logical")
    @Operation(operationId = "logical", description = "Gets information about logical cluster topology.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Collection<ClusterNode>> logicalTopology();
}
