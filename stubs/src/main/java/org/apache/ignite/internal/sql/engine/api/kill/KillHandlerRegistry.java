// Stand-in for the host platform's registry of handlers that cancel running operations (queries, transactions, compute jobs) by id.
package org.apache.ignite.internal.sql.engine.api.kill;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class KillHandlerRegistry {
    private final Map<String, Function<String, CompletableFuture<Boolean>>> handlers = new ConcurrentHashMap<>();

    /** Registers the handler of an operation type (QUERY, TRANSACTION, COMPUTE). */
    public void register(String operationType, Function<String, CompletableFuture<Boolean>> handler) {
        handlers.put(operationType, handler);
    }

    /** Cancels the operation; false if no such operation runs. */
    public CompletableFuture<Boolean> cancelAsync(String operationType, String operationId) {
        Function<String, CompletableFuture<Boolean>> handler = handlers.get(operationType);

        return handler == null ? CompletableFuture.completedFuture(false) : handler.apply(operationId);
    }
}
