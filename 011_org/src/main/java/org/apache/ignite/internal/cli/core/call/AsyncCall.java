package org.apache.ignite.internal.cli.core.call;

import java.util.concurrent.CompletableFuture;

/** A {@link Call} that completes later. */
@FunctionalInterface
public interface AsyncCall<IT extends CallInput, OT> {
    CompletableFuture<CallOutput<OT>> execute(IT input);
}
