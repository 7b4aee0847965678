/*
 * Asks a worker node for the progress of a replication through a ReplicationStatusRequest and
 * turns the reply into a ReplicationNodeInfo. It also answers such requests from this node's
 * LocalReplicationManager. start must have registered the handler before requests from other nodes
 * get any reply.
 */
package org.renvano.internal.dcr.message;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.network.MessagingService;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.TopologyService;
import org.renvano.internal.dcr.LocalReplicationManager;
import org.jetbrains.annotations.Nullable;

/** Asks worker nodes for the progress of their replications and answers such requests from the local ones. */
public class DcrMessaging {
    /**
     * Wait limit for invoke; the returned future fails when no reply arrives within 10 seconds.
     */
    private static final long TIMEOUT_MILLIS = 10_000;

    private final LocalReplicationManager dcrLocal;

    private final MessagingService messagingService;

    private final TopologyService topologyService;

    public DcrMessaging(LocalReplicationManager dcrLocal, MessagingService messagingService, TopologyService topologyService) {
        this.dcrLocal = dcrLocal;
        this.messagingService = messagingService;
        this.topologyService = topologyService;
    }

    public void start() {
        messagingService.addMessageHandler(DcrMessageGroup.class, this::onMessage);
    }

    /** Progress of the replication on its worker node. */
    public CompletableFuture<ReplicationNodeInfo> status(String name, String workerNode) {
        // Fails at once when the worker is absent from the topology, so the caller does not wait
        // out the timeout.
        if (topologyService.getByConsistentId(workerNode) == null) {
            return CompletableFuture.failedFuture(new IllegalStateException("Worker node is not in the topology: " + workerNode));
        }

        return messagingService.invoke(workerNode, new ReplicationStatusRequestImpl(name), TIMEOUT_MILLIS)
                .thenApply(response -> new ReplicationNodeInfo(((ReplicationStatusResponse) response).progress()));
    }

    private void onMessage(NetworkMessage message, InternalClusterNode sender, @Nullable Long correlationId) {
        // Only requests that carry a correlation id expect an answer; any other message is
        // ignored.
        if (message instanceof ReplicationStatusRequest && correlationId != null) {
            // A name that is not running here gives progress 0.
            ReplicationNodeInfo info = dcrLocal.replicationNodeInfo(((ReplicationStatusRequest) message).name());

            messagingService.respond(sender, new ReplicationStatusResponseImpl(info.progress()), correlationId);
        }
    }
}
