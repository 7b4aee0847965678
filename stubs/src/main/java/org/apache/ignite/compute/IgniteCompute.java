// Stand-in for the host platform's compute API.
package org.apache.ignite.compute;

import java.util.concurrent.CompletableFuture;
import org.apache.ignite.lang.CancellationToken;
import org.jetbrains.annotations.Nullable;

/**
 * Only executeAsync is declared in this stub, while the public interface also has a blocking
 * execute and other calls.
 */
public interface IgniteCompute {
    <T, R> CompletableFuture<R> executeAsync(JobTarget target, JobDescriptor<T, R> descriptor, @Nullable T arg,
            @Nullable CancellationToken cancellationToken);
}
