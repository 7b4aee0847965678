// Stand-in for the host platform's execution of a compute job.
package org.apache.ignite.internal.compute.executor;

import java.util.concurrent.CompletableFuture;

public interface JobExecutionInternal<R> {
    CompletableFuture<R> resultAsync();
}
