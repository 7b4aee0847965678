// Stand-in for the host platform's messaging service: local delivery on a one-node cluster.
package org.apache.ignite.internal.network;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import org.apache.ignite.internal.network.serialization.MessageSerializationRegistry;

public class MessagingService {
    private final InternalClusterNode localNode;

    private final Map<Short, List<NetworkMessageHandler>> handlers = new ConcurrentHashMap<>();

    private final Map<Long, CompletableFuture<NetworkMessage>> pending = new ConcurrentHashMap<>();

    private final AtomicLong correlationIds = new AtomicLong();

    private final ExecutorService inbound = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "messaging-inbound");
        t.setDaemon(true);
        return t;
    });

    /** Serialization factories of the message groups, registered by their initializers. */
    private final MessageSerializationRegistry serializationRegistry = new MessageSerializationRegistry();

    public MessagingService(InternalClusterNode localNode) {
        this.localNode = localNode;
    }

    /** Registers a handler for the messages of a group; the group class holds its type in {@code GROUP_TYPE}. */
    public void addMessageHandler(Class<?> messageGroup, NetworkMessageHandler handler) {
        short groupType;
        try {
            groupType = messageGroup.getField("GROUP_TYPE").getShort(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not a message group: " + messageGroup, e);
        }
        handlers.computeIfAbsent(groupType, k -> new CopyOnWriteArrayList<>()).add(handler);
    }

    /**
     * Only the local node's own name resolves here, and any other recipient fails at once with
     * UnresolvableConsistentIdException; the platform's service instead sends the message over the
     * network to other cluster members.
     */
    public CompletableFuture<NetworkMessage> invoke(String recipientConsistentId, NetworkMessage message, long timeout) {
        if (!localNode.name().equals(recipientConsistentId)) {
            return CompletableFuture.failedFuture(new UnresolvableConsistentIdException(recipientConsistentId));
        }
        long correlationId = correlationIds.incrementAndGet();
        CompletableFuture<NetworkMessage> response = new CompletableFuture<>();
        pending.put(correlationId, response);
        deliver(message, correlationId);
        return response.orTimeout(timeout, TimeUnit.MILLISECONDS).whenComplete((r, e) -> pending.remove(correlationId));
    }

    public CompletableFuture<NetworkMessage> invoke(InternalClusterNode recipient, NetworkMessage message, long timeout) {
        return invoke(recipient.name(), message, timeout);
    }

    public CompletableFuture<Void> send(String recipientConsistentId, NetworkMessage message) {
        if (!localNode.name().equals(recipientConsistentId)) {
            return CompletableFuture.failedFuture(new UnresolvableConsistentIdException(recipientConsistentId));
        }
        deliver(message, null);
        return CompletableFuture.completedFuture(null);
    }

    /**
     * The recipient is ignored here. The response completes the local invoke's pending future that
     * has this correlation id, or is dropped if none is pending, rather than being sent over the
     * network.
     */
    public CompletableFuture<Void> respond(InternalClusterNode recipient, NetworkMessage message, long correlationId) {
        CompletableFuture<NetworkMessage> response = pending.get(correlationId);
        if (response != null) {
            response.complete(message);
        }
        return CompletableFuture.completedFuture(null);
    }

    private void deliver(NetworkMessage message, Long correlationId) {
        for (NetworkMessageHandler handler : handlers.getOrDefault(message.groupType(), List.of())) {
            inbound.execute(() -> handler.onReceived(message, localNode, correlationId));
        }
    }

    public MessageSerializationRegistry serializationRegistry() {
        return serializationRegistry;
    }

    public CompletableFuture<Void> send(InternalClusterNode recipient, NetworkMessage message) {
        return send(recipient.name(), message);
    }
}
