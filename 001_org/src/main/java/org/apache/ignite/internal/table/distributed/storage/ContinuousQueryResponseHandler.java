/*
 * Tracks continuous query scan requests that are waiting for a reply from another node, and
 * completes each request's future when the matching response arrives. Each request gets an id from
 * a counter and is stored with its target node name. Incoming responses without a correlation id
 * are matched by the request id carried in the scan result. Futures fail with
 * ReplicaUnavailableException when the target node leaves the topology or when the handler is
 * closed. A busy lock keeps close from racing with registration: once close has blocked it, new
 * requests fail at once instead of being stored.
 */
package org.apache.ignite.internal.table.distributed.storage;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.ignite.internal.continuousquery.ContinuousQueryScanResult;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.network.ClusterNodeResolver;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.NetworkMessageHandler;
import org.apache.ignite.internal.network.TopologyEventHandler;
import org.apache.ignite.internal.replicator.exception.ReplicaUnavailableException;
import org.apache.ignite.internal.replicator.message.ReplicaResponse;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.util.IgniteSpinBusyLock;
import org.apache.ignite.internal.util.Pair;
import org.apache.ignite.lang.ErrorGroups;
import org.jetbrains.annotations.Nullable;

public class ContinuousQueryResponseHandler implements NetworkMessageHandler, TopologyEventHandler {

    private static final IgniteLogger LOG = Loggers.forClass(ContinuousQueryResponseHandler.class);

    /**
     * Keyed by request id. Every path that completes a future removes the entry first and acts
     * only if the remove returned it, so a response, a node departure and close never compete over
     * one entry.
     */
    private final ConcurrentHashMap<Long, PendingRequest> pendingRequests = new ConcurrentHashMap<>();

    /**
     * Ids start at 1 because incrementAndGet runs before the first use.
     */
    private final AtomicLong requestIdGenerator = new AtomicLong();

    private final ClusterNodeResolver nodeResolver;

    private final IgniteSpinBusyLock busyLock = new IgniteSpinBusyLock();

    public ContinuousQueryResponseHandler(ClusterNodeResolver nodeResolver) {
        this.nodeResolver = nodeResolver;
    }

    /**
     * The caller must send the returned id with its request so the response can be matched. While
     * stopping, the future comes back already failed, but an id is still used up and returned.
     */
    Pair<CompletableFuture<ContinuousQueryScanResult<BinaryRow>>, Long> addPendingRequest(String targetNodeName) {
        long requestId = requestIdGenerator.incrementAndGet();

        CompletableFuture<ContinuousQueryScanResult<BinaryRow>> fut = new CompletableFuture<>();

        if (!busyLock.enterBusy()) {
            fut.completeExceptionally(stoppingException(targetNodeName));

            return new Pair<>(fut, requestId);
        }

        try {
            // The entry is stored before the node check below, so a departure seen after this
            // point is caught either by onDisappeared or by that check.
            pendingRequests.put(requestId, new PendingRequest(targetNodeName, fut));

            // Node could disappear just before we put the request to the map, in this case the request will never complete.
            // To avoid this, we check the node once more and, if we see it has disappeared, we fail it ourselves.
            if (nodeResolver.getByConsistentId(targetNodeName) == null) {
                failPendingRequest(requestId, targetNodeName);
            }
        } finally {
            busyLock.leaveBusy();
        }

        return new Pair<>(fut, requestId);
    }

    /**
     * Drops the entry without completing its future; a later response for this id is then only
     * logged as unexpected.
     */
    void removePendingRequest(long requestId) {
        pendingRequests.remove(requestId);
    }

    @Override
    public void onDisappeared(InternalClusterNode member) {
        // ConcurrentHashMap iteration is weakly consistent, so an entry added during this loop may
        // be missed; the recheck in addPendingRequest covers that case.
        for (Map.Entry<Long, PendingRequest> entry : pendingRequests.entrySet()) {
            // We terminate all continuous query requests whose target is the disappeared node.
            if (member.name().equals(entry.getValue().targetNodeName)) {
                failPendingRequest(entry.getKey(), member.name());
            }
        }
    }

    public void close() {
        // After this, enterBusy returns false, so no entry can be added while the map is drained
        // below.
        busyLock.block();

        for (Long requestId : pendingRequests.keySet()) {
            // Null when a response or a node departure already took this entry.
            PendingRequest pendingRequest = pendingRequests.remove(requestId);

            if (pendingRequest != null) {
                pendingRequest.fut.completeExceptionally(stoppingException(pendingRequest.targetNodeName));
            }
        }
    }

    private static ReplicaUnavailableException stoppingException(String targetNodeName) {
        return new ReplicaUnavailableException(
                ErrorGroups.Replicator.REPLICA_UNAVAILABLE_ERR,
                "Continuous query request cancelled, node is stopping [targetNode=" + targetNodeName + "]"
        );
    }

    private void failPendingRequest(long requestId, String targetNodeName) {
        PendingRequest pendingRequest = pendingRequests.remove(requestId);

        if (pendingRequest != null) {
            pendingRequest.fut.completeExceptionally(
                    new ReplicaUnavailableException(
                            ErrorGroups.Replicator.REPLICA_UNAVAILABLE_ERR,
                            "Continuous query target node left the topology [targetNode=" + targetNodeName + "]"
                    )
            );
        }
    }

    @Override
    public void onReceived(NetworkMessage message, InternalClusterNode sender, @Nullable Long correlationId) {
        // Only uncorrelated ReplicaResponse messages whose result is a ContinuousQueryScanResult
        // are handled; every other message is ignored.
        if (correlationId == null && message instanceof ReplicaResponse) {
            ReplicaResponse response = (ReplicaResponse) message;

            if (!(response.result() instanceof ContinuousQueryScanResult)) {
                return;
            }

            //noinspection unchecked
            ContinuousQueryScanResult<BinaryRow> result = (ContinuousQueryScanResult<BinaryRow>) response.result();

            PendingRequest pendingRequest = pendingRequests.remove(result.requestId());

            if (pendingRequest != null) {
                // A result that carries an error fails the future with that error rather than
                // completing it normally.
                if (result.error() != null) {
                    pendingRequest.fut.completeExceptionally(result.error());
                } else {
                    pendingRequest.fut.complete(result);
                }
            } else {
                // Reached when the entry was already removed by a timeout-free path such as
                // removePendingRequest, a node departure or close, or when the id was never
                // registered.
                LOG.warn("Received unexpected ContinuousQueryScanResult: {}", response);
            }
        }
    }

    /**
     * Keeps the target node name beside the future so onDisappeared can find requests aimed at a
     * departed node.
     */
    private static class PendingRequest {

        private final String targetNodeName;

        private final CompletableFuture<ContinuousQueryScanResult<BinaryRow>> fut;

        private PendingRequest(String targetNodeName, CompletableFuture<ContinuousQueryScanResult<BinaryRow>> fut) {
            this.targetNodeName = targetNodeName;
            this.fut = fut;
        }
    }
}
