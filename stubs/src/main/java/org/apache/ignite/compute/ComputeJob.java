// Stand-in for the host platform's compute job.
package org.apache.ignite.compute;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.marshalling.Marshaller;
import org.jetbrains.annotations.Nullable;

public interface ComputeJob<T, R> {
    CompletableFuture<R> executeAsync(JobExecutionContext context, @Nullable T arg);

    default @Nullable Marshaller<T, byte[]> inputMarshaller() {
        return null;
    }

    default @Nullable Marshaller<R, byte[]> resultMarshaller() {
        return null;
    }
}
