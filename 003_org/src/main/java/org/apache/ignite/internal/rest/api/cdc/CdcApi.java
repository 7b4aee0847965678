/*
 * Declares the asynchronous REST contract for CDC management as three groups of routes: sources,
 * sinks and replications, each addressed by name in the path. Sources and sinks share the same
 * shape: list, get, status check, create, delete and update, each taking or returning JSON.
 * Replications have no update or status route. Instead they are started and stopped through POST
 * routes that carry no body. Every operation returns a CompletableFuture.
 */
package org.apache.ignite.internal.rest.api.cdc;

import io.micronaut.http.MediaType;
import io.micronaut.http.annotation.Body;
import io.micronaut.http.annotation.Consumes;
import io.micronaut.http.annotation.Delete;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.micronaut.http.annotation.Put;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

/** CDC sources, sinks and replications, under {@code /management/v1/cdc}. */
@Tag(name = "cdcManagement")
public interface CdcApi {
    /**
     * Returns the whole collection in one JSON response, with no paging parameters.
     */
    @Operation(operationId = "getSources", description = "Lists all CDC sources.")
    @Get("sources")
    @Produces(MediaType.APPLICATION_JSON)
    CompletableFuture<Collection<Source>> sources();

    @Operation(operationId = "getSource", description = "Returns a CDC source.")
    @Get("sources/{name}")
    @Produces(MediaType.APPLICATION_JSON)
    CompletableFuture<Source> getSource(@PathVariable("name") String name);

    /**
     * Takes the name from the path like getSource, but answers with a SourceStatus instead of the
     * Source itself.
     */
    @Operation(operationId = "getSourceStatus", description = "Checks a CDC source and returns the failed checks.")
    @Get("sources/{name}/status")
    @Produces(MediaType.APPLICATION_JSON)
    CompletableFuture<SourceStatus> getSourceStatus(@PathVariable("name") String name);

    /**
     * Takes no path variable; the whole source is read from the JSON body.
     */
    @Operation(operationId = "createSource", description = "Creates a CDC source.")
    @Post("sources")
    @Consumes(MediaType.APPLICATION_JSON)
    CompletableFuture<Void> createSource(@Body Source source);

    @Operation(operationId = "deleteSource", description = "Deletes a CDC source.")
    @Delete("sources/{name}")
    CompletableFuture<Void> deleteSource(@PathVariable("name") String name);

    /**
     * Takes the name from the path and the new definition from the JSON body.
     */
    @Operation(operationId = "updateSource", description = "Updates a CDC source.")
    @Put("sources/{name}")
    @Consumes(MediaType.APPLICATION_JSON)
    CompletableFuture<Void> updateSource(@PathVariable("name") String name, @Body Source source);

    @Operation(operationId = "getSinks", description = "Lists all CDC sinks.")
    @Get("sinks")
    @Produces(MediaType.APPLICATION_JSON)
    CompletableFuture<Collection<Sink>> sinks();

    @Operation(operationId = "getSink", description = "Returns a CDC sink.")
    @Get("sinks/{name}")
    @Produces(MediaType.APPLICATION_JSON)
    CompletableFuture<Sink> getSink(@PathVariable("name") String name);

    /**
     * Mirrors getSourceStatus for sinks and answers with a SinkStatus.
     */
    @Operation(operationId = "getSinkStatus", description = "Checks a CDC sink and returns the failed checks.")
    @Get("sinks/{name}/status")
    @Produces(MediaType.APPLICATION_JSON)
    CompletableFuture<SinkStatus> getSinkStatus(@PathVariable("name") String name);

    @Operation(operationId = "createSink", description = "Creates a CDC sink.")
    @Post("sinks")
    @Consumes(MediaType.APPLICATION_JSON)
    CompletableFuture<Void> createSink(@Body Sink sink);

    @Operation(operationId = "deleteSink", description = "Deletes a CDC sink.")
    @Delete("sinks/{name}")
    CompletableFuture<Void> deleteSink(@PathVariable("name") String name);

    @Operation(operationId = "updateSink", description = "Updates a CDC sink.")
    @Put("sinks/{name}")
    @Consumes(MediaType.APPLICATION_JSON)
    CompletableFuture<Void> updateSink(@PathVariable("name") String name, @Body Sink sink);

    @Operation(operationId = "getReplications", description = "Lists all CDC replications.")
    @Get("replications")
    @Produces(MediaType.APPLICATION_JSON)
    CompletableFuture<Collection<Replication>> replications();

    @Operation(operationId = "getReplication", description = "Returns a CDC replication.")
    @Get("replications/{name}")
    @Produces(MediaType.APPLICATION_JSON)
    CompletableFuture<Replication> getCdcReplication(@PathVariable("name") String name);

    /**
     * The body is a Replication, which names its sink and source and carries the mode, optional
     * execution nodes, status and error context.
     */
    @Operation(operationId = "createReplication", description = "Creates a CDC replication.")
    @Post("replications")
    @Consumes(MediaType.APPLICATION_JSON)
    CompletableFuture<Void> createCdcReplication(@Body Replication replication);

    /**
     * This interface has no update route for replications; the only changes after creation are
     * start, stop and delete.
     */
    @Operation(operationId = "deleteReplication", description = "Deletes a CDC replication.")
    @Delete("replications/{name}")
    CompletableFuture<Void> deleteCdcReplication(@PathVariable("name") String name);

    /**
     * The path name is the only input, and the description limits the start to this node.
     */
    @Operation(operationId = "startReplication", description = "Starts a CDC replication on this node.")
    @Post("replications/{name}/start")
    CompletableFuture<Void> startCdcReplication(@PathVariable("name") String name);

    /**
     * Takes only the name in the path, like start; its description names no node scope.
     */
    @Operation(operationId = "stopReplication", description = "Stops a CDC replication.")
    @Post("replications/{name}/stop")
    CompletableFuture<Void> stopCdcReplication(@PathVariable("name") String name);
}
