/*
 * Declares the HTTP contract for transaction management: listing the transactions in progress,
 * reading one by id, and killing one. Each operation completes asynchronously through a
 * CompletableFuture. The paths are relative to the implementing controller's base path.
 */
package org.apache.ignite.internal.rest.api.transaction;

import io.micronaut.http.annotation.Delete;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.PathVariable;
import io.micronaut.http.annotation.Produces;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

/** Transaction API: the open transactions and their cancellation. */
@Tag(name = "transactions")
public interface TransactionApi {
    /**
     * With no path of its own, this endpoint answers at the controller's base path.
     */
    @Get
    @Operation(operationId = "transactions", description = "Retrieves all in progress transactions.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<Collection<TransactionInfo>> transactions();

    /**
     * The id is read from the path as a string and is not parsed here.
     */
    @Get("{transactionId}")
    @Operation(operationId = "transaction", description = "Retrieves in progress transaction.")
    @Produces({"application/json", "application/problem+json"})
    CompletableFuture<TransactionInfo> transaction(@PathVariable String transactionId);

    /**
     * Produces only problem JSON, because a successful kill returns no body.
     */
    @Delete("{transactionId}")
    @Operation(operationId = "killTransaction", description = "Kills in progress transaction.")
    @Produces("application/problem+json")
    CompletableFuture<Void> killTransaction(@PathVariable String transactionId);
}
