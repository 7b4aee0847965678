/*
 * Receives snapshot create, restore and delete requests from other nodes and answers each one on
 * the request's correlation id. onReceived only dispatches the message to the snapshot thread
 * pool, and the three per-type methods funnel into one generic routine. That routine rejects the
 * request at once if the metastorage service is not yet available, refreshes the metastorage Raft
 * leader, and calls the callback with the leader's term only when this node is that leader;
 * otherwise it replies that this node is not the coordinator. Callback results become a success
 * response carrying the operation id, and failures become error responses.
 */
package org.renvano.internal.snapshots;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.impl.MetaStorageServiceImpl;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.NetworkMessageHandler;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.network.ClusterNode;
import org.renvano.internal.snapshots.communication.messages.CreateSnapshotMessage;
import org.renvano.internal.snapshots.communication.messages.DeleteSnapshotMessage;
import org.renvano.internal.snapshots.communication.messages.ErrorResponseMessage;
import org.renvano.internal.snapshots.communication.messages.RestoreSnapshotMessage;
import org.renvano.internal.snapshots.communication.messages.SnapshotMessagesFactory;
import org.jetbrains.annotations.Nullable;

class SnapshotMessageHandler implements NetworkMessageHandler {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotMessageHandler.class);

    private final SnapshotManagerContext context;
    /**
     * Supplied by SnapshotManager; it routes each request type to the coordinator role and yields
     * the new operation id.
     */
    private final SnapshotMessageCallback callback;

    private final SnapshotMessagesFactory messagesFactory = new SnapshotMessagesFactory();

    SnapshotMessageHandler(SnapshotManagerContext context, SnapshotMessageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onReceived(NetworkMessage message, ClusterNode sender, @Nullable Long correlationId) {
        // Each supported request expects a reply, so a correlation id must be present. onReceived
        // returns at once, and the readiness check, leader lookup and callback all run on the
        // snapshot pool.
        if (message instanceof CreateSnapshotMessage) {
            assert correlationId != null;

            context.threadPool().execute(
                    () -> handleSnapshotCreateMessage((CreateSnapshotMessage) message, sender, correlationId)
            );
        } else if (message instanceof RestoreSnapshotMessage) {
            assert correlationId != null;

            context.threadPool().execute(
                    () -> handleSnapshotRestoreMessage((RestoreSnapshotMessage) message, sender, correlationId)
            );
        } else if (message instanceof DeleteSnapshotMessage) {
            assert correlationId != null;

            context.threadPool().execute(
                    () -> handleSnapshotDeleteMessage((DeleteSnapshotMessage) message, sender, correlationId)
            );
        } else {
            // Any other message in the group trips this assertion; with assertions disabled, such
            // messages are ignored and get no reply.
            assert false : "Unsupported message type: " + message.getClass();
        }
    }

    private void handleSnapshotCreateMessage(CreateSnapshotMessage message, ClusterNode sender, long correlationId) {
        executeOnSnapshotCoordinator(message, sender, correlationId, callback::onCreateSnapshotMessageReceived);
    }

    private void handleSnapshotRestoreMessage(RestoreSnapshotMessage message, ClusterNode sender, long correlationId) {
        executeOnSnapshotCoordinator(message, sender, correlationId, callback::onRestoreSnapshotMessageReceived);
    }

    private void handleSnapshotDeleteMessage(DeleteSnapshotMessage message, ClusterNode sender, long correlationId) {
        executeOnSnapshotCoordinator(message, sender, correlationId, callback::onDeleteSnapshotMessageReceived);
    }

    private <T extends NetworkMessage> void executeOnSnapshotCoordinator(
            T message,
            ClusterNode sender,
            long correlationId,
            BiFunction<Long, T, CompletableFuture<UUID>> callback
    ) {
        CompletableFuture<MetaStorageServiceImpl> serviceFuture = context.metaStorageManager().metaStorageService();

        // Check that Meta Storage Raft group is ready.
        if (!serviceFuture.isDone()) {
            // An unfinished service future gets an immediate error reply instead of a wait, so the
            // sender learns at once that it must retry.
            NetworkMessage response = messagesFactory.errorResponseMessage()
                    .errorDescription("Meta Storage Raft group is not ready")
                    .build();

            context.messagingService().respond(sender, response, correlationId);

            return;
        }

        // From this point we know that Raft group is ready and we can check that we are the coordinator.
        // The leader is refreshed asynchronously on the snapshot thread pool.
        serviceFuture
                .thenComposeAsync(service -> service.raftGroupService().refreshAndGetLeaderWithTerm(), context.threadPool())
                .thenComposeAsync(leaderWithTerm -> {
                    // Leadership is decided by the freshly refreshed Raft leader, not by a cached
                    // value.
                    String leaderName = leaderWithTerm.leader().consistentId();

                    if (!leaderName.equals(context.nodeName())) {
                        // A node that is not the leader never calls the callback and only tells
                        // the sender it is not the coordinator.
                        return CompletableFuture.completedFuture(messagesFactory.notCoordinatorMessage().build());
                    }

                    // The term from the same refresh is handed on, so the coordinator role acts
                    // under the term in which this node was seen as leader.
                    return callback.apply(leaderWithTerm.term(), message)
                            .handle((operationId, e) -> {
                                if (e == null) {
                                    return messagesFactory.successResponseMessage()
                                            .operationId(operationId)
                                            .build();
                                }

                                LOG.debug("Error when processing message: {}.", e, message);

                                return buildErrorResponseMessage(e);
                            });
                }, context.threadPool())
                .exceptionally(e -> {
                    LOG.error("Error when processing message: {}.", e, message);

                    return buildErrorResponseMessage(e);
                })
                .thenAcceptAsync(response -> context.messagingService().respond(sender, response, correlationId), context.threadPool());
    }

    private ErrorResponseMessage buildErrorResponseMessage(Throwable e) {
        // The flag looks at the unwrapped cause while the description uses the outer throwable's
        // message. For a CompletionException wrapping a SnapshotIllegalArgumentException, the flag
        // is true and the description is the wrapper's message, which embeds the cause's class
        // name and message.
        return messagesFactory.errorResponseMessage()
                .errorDescription(e.getMessage())
                .isIllegalArgument(ExceptionUtils.unwrapCause(e) instanceof SnapshotIllegalArgumentException)
                .build();
    }
}
