package org.apache.ignite.internal.rest.api.node;

import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.Produces;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

/** API of the node's own management. */
@Tag(name = "nodeManagement")
public interface NodeManagementApi {
    /** The node's name and state. */
    @Get("state")
    @Operation(operationId = "nodeState", description = "Gets current network status.")
    @Produces({"application/json", "application/problem+json"})
    NodeState nodeState();

    /** The node's build version. */
    @Get("version")
    @Operation(operationId = "nodeVersion", description = "Gets the version of Apache Ignite the node uses.")
    @Produces({"application/json", "application/problem+json"})
    NodeVersion nodeVersion();
}
