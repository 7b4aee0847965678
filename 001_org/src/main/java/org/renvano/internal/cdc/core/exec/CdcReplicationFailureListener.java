package org.renvano.internal.cdc.core.exec;

import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

/**
 * Receives runtime failures of CDC replications executed on the local node.
 */
@FunctionalInterface
public interface CdcReplicationFailureListener {
    /**
     * Reports that the replication executed on the local node failed at runtime.
     *
     * <p>The returned future completes without an error once the failure has been recorded, or exceptionally otherwise.
     *
     * @param replicationName Name of the failed replication.
     * @param cause Cause of the failure, for example, a source exception or sink init error.
     * @param isCurrent Indicates whether the originating replication is still the current instance bound to the node. Implementations should
     *     persist the failure only when this returns {@code true}.
     * @return A future that completes once the failure is recorded.
     */
    CompletableFuture<Void> onReplicationFailed(String replicationName, Throwable cause, BooleanSupplier isCurrent);
}
