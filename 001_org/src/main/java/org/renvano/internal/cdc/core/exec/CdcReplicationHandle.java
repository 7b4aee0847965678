package org.renvano.internal.cdc.core.exec;

import java.util.concurrent.CompletableFuture;

import org.renvano.internal.cdc.api.replication.CdcReplicationInstance;

/**
 * A replication started on the local node: the instance as the start left it, and a way to stop it.
 */
public class CdcReplicationHandle {
    private final CdcReplicationInstance replicationInstance;

    private final LocalCdcReplicationExecutor executor;

    CdcReplicationHandle(CdcReplicationInstance replicationInstance, LocalCdcReplicationExecutor executor) {
        this.replicationInstance = replicationInstance;
        this.executor = executor;
    }

    public CdcReplicationInstance replicationInstance() {
        return replicationInstance;
    }

    /** Stops the replication on the local node, releasing its source and sinks. */
    public CompletableFuture<Void> stop() {
        return executor.stopReplication(replicationInstance);
    }
}
