/*
 * Declares the HTTP contract for SQL query management: listing the running queries, reading or
 * killing one by its id, and invalidating the planner cache. The paths are relative, so an
 * implementing controller supplies the base path. Every operation answers with a
 * CompletableFuture, and the HTTP response is sent when that future completes. The endpoints that
 * return data produce both JSON and problem JSON. The others produce only problem JSON, because
 * success carries no body.
 */
package org.apache.ignite.internal.rest.api.sql;

import io.micronaut.http.annotation.Delete;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Post;
import io.micronaut.http.annotation.Produces;
import io.micronaut.http.annotation.QueryValue;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

/** SQL query API: the running queries, their cancellation and the planner's cache. */
@Tag(name = "sql")
public interface SqlQueryApi {
    /**
     * Lists every running query as SqlQueryInfo records.
     */
    @Get("queries")
    @Operation(operationId = "queries", description = "Retrieves all running sql queries.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Collection<SqlQueryInfo>> queries();

    /**
     * The query id is taken from the path segment as a plain string.
     */
    @Get("queries/{queryId}")
    @Operation(operationId = "query", description = "Retrieves the state of a specific sql query.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<SqlQueryInfo> query(@PathVariable String queryId);

    /**
     * Completes with no value on success, so only an error carries a body.
     */
    @Delete("queries/{queryId}")
    @Operation(operationId = "killQuery", description = "Kills a specific sql query identified by query id.")
    @Produces("application/problem+json")
    CompletableFuture<Void> killQuery(@PathVariable String queryId);

    /**
     * The table names come from the query string and may be absent entirely; what an absent set
     * means is left to the implementation.
     */
    @Post("plan/clear-cache")
    @Operation(operationId = "clearCache", description = "Invalidates SQL planner cache.")
    @Produces("application/problem+json")
    CompletableFuture<Void> clearCache(@QueryValue Optional<Set<String>> tableNames);
}
