/*
 * Declares the HTTP contract for data center replications, each addressed by name in the path. A
 * replication is created from a CreateReplicationRequest and described by ReplicationInfo from
 * list, show and create. Start and stop each take a StartStopReplicationRequest body, delete is
 * documented for a stopped replication, and flush takes a FlushRequest. Four calls complete a
 * CompletableFuture of Boolean, and errors come back as problem+json.
 */
package org.apache.ignite.internal.rest.api.dcr;

import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Delete;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.rest.api.Problem;

/** API of data center replication. */
public interface DcrApi {
    @Get
    @Operation(operationId = "listReplications", description = "Lists the replications.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Collection<ReplicationInfo>> listReplications();

    /**
     * Documents a 404 with a Problem body for a name that matches no replication.
     */
    @Get("{name}")
    @Operation(operationId = "showReplication", description = "Shows a replication.")
    @ApiResponse(responseCode = "404", description = "No replication with the name.",
            content = @Content(mediaType = "application/problem+json", schema = @Schema(implementation = Problem.class)))
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<ReplicationInfo> showReplication(@PathVariable("name") String name);

    /**
     * Declares a 400 Problem response for a bad body, since CreateReplicationRequest itself
     * accepts any combination of nulls.
     */
    @Post
    @Operation(operationId = "createReplication", description = "Creates a replication.")
    @ApiResponse(responseCode = "400", description = "Bad request.",
            content = @Content(mediaType = "application/problem+json", schema = @Schema(implementation = Problem.class)))
    @Consumes("application/json")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<ReplicationInfo> createReplication(@Body CreateReplicationRequest request);

    /**
     * The path name selects the replication, and the body is a StartStopReplicationRequest that
     * start shares with stop.
     */
    @Post("{name}/start")
    @Operation(operationId = "startReplication", description = "Starts the replication of tables.")
    @Consumes("application/json")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Boolean> startReplication(@PathVariable("name") String name, @Body StartStopReplicationRequest request);

    @Post("{name}/stop")
    @Operation(operationId = "stopReplication", description = "Stops the replication of tables.")
    @Consumes("application/json")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Boolean> stopReplication(@PathVariable("name") String name, @Body StartStopReplicationRequest request);

    /**
     * Takes no body. Its description limits it to a stopped replication, so a client calls stop
     * first.
     */
    @Delete("{name}")
    @Operation(operationId = "deleteReplication", description = "Deletes a stopped replication.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Boolean> deleteReplication(@PathVariable("name") String name);

    /**
     * Addressed like start and stop, but the end point travels in the FlushRequest body rather
     * than in the path.
     */
    @Post("{name}/flush")
    @Operation(operationId = "flushReplication", description = "Ends the replication at a point in time.")
    @Consumes("application/json")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Boolean> flush(@PathVariable("name") String name, @Body FlushRequest flushRequest);
}
