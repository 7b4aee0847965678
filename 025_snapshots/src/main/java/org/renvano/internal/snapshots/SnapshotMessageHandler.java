/*
 * Handles the snapshot requests this node receives over the network and answers each one with a
 * reply sent under the request's correlation id. Each request is moved off the network thread onto
 * the context's pool. Create, restore and delete requests are served only when this node is the
 * Meta Storage Raft leader. In that case the handler resolves the leader, passes its term and the
 * message to the matching callback method, and turns the callback's operation id or failure into a
 * success or error reply. Listing local snapshots is answered by the receiving node from its own
 * snapshot files.
 */
package org.renvano.internal.snapshots;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.impl.MetaStorageServiceImpl;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.NetworkMessageHandler;
import org.apache.ignite.lang.util.IgniteNameUtils;
import org.renvano.internal.snapshots.communication.messages.CreateSnapshotMessage;
import org.renvano.internal.snapshots.communication.messages.DeleteSnapshotMessage;
import org.renvano.internal.snapshots.communication.messages.ErrorResponseMessage;
import org.renvano.internal.snapshots.communication.messages.ListLocalSnapshotsMessage;
import org.renvano.internal.snapshots.communication.messages.LocalSnapshotMetaSummaries;
import org.renvano.internal.snapshots.communication.messages.LocalSnapshotMetaSummary;
import org.renvano.internal.snapshots.communication.messages.RestoreSnapshotMessage;
import org.renvano.internal.snapshots.communication.messages.SnapshotMessagesFactory;
import org.renvano.internal.snapshots.filesystem.SnapshotUri;
import org.renvano.internal.snapshots.filesystem.SnapshotUriWithName;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.TableDescriptorView;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;
import org.jetbrains.annotations.Nullable;

/** Snapshot message handler. */
class SnapshotMessageHandler implements NetworkMessageHandler {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotMessageHandler.class);

    private final SnapshotManagerContext context;

    private final SnapshotMessageCallback callback;

    /**
     * Builds every reply message this class sends.
     */
    private final SnapshotMessagesFactory messagesFactory = new SnapshotMessagesFactory();

    SnapshotMessageHandler(SnapshotManagerContext context, SnapshotMessageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onReceived(NetworkMessage message, InternalClusterNode sender, @Nullable Long correlationId) {
        // All four request types need a correlation id because their handlers reply with it. The
        // assertions check this only when assertions are enabled.
        if (message instanceof CreateSnapshotMessage) {
            assert correlationId != null;
            context.threadPool().execute(() -> handleSnapshotCreateMessage((CreateSnapshotMessage) message, sender, correlationId));
        } else if (message instanceof RestoreSnapshotMessage) {
            assert correlationId != null;
            context.threadPool().execute(() -> handleSnapshotRestoreMessage((RestoreSnapshotMessage) message, sender, correlationId));
        } else if (message instanceof DeleteSnapshotMessage) {
            assert correlationId != null;
            context.threadPool().execute(() -> handleSnapshotDeleteMessage((DeleteSnapshotMessage) message, sender, correlationId));
        } else if (message instanceof ListLocalSnapshotsMessage) {
            assert correlationId != null;
            context.threadPool()
                    .execute(() -> handleListLocalPathSnapshotsMessage((ListLocalSnapshotsMessage) message, sender, correlationId));
        } else {
            // An unknown message type fails here only with assertions enabled; otherwise it is
            // ignored and no reply is sent.
            assert false : "Unsupported message type: " + message.getClass();
        }
    }

    /**
     * Create, restore and delete share one coordinator path and differ only in which callback
     * method receives the message.
     */
    private void handleSnapshotCreateMessage(CreateSnapshotMessage message, InternalClusterNode sender, long correlationId) {
        executeOnSnapshotCoordinator(message, sender, correlationId, callback::onCreateSnapshotMessageReceived);
    }

    private void handleSnapshotRestoreMessage(RestoreSnapshotMessage message, InternalClusterNode sender, long correlationId) {
        executeOnSnapshotCoordinator(message, sender, correlationId, callback::onRestoreSnapshotMessageReceived);
    }

    private void handleSnapshotDeleteMessage(DeleteSnapshotMessage message, InternalClusterNode sender, long correlationId) {
        executeOnSnapshotCoordinator(message, sender, correlationId, callback::onDeleteSnapshotMessageReceived);
    }

    /**
     * Answers from this node's own files. A failure for any requested name yields one error reply
     * instead of partial results; this includes the IllegalStateException that toMap throws on a
     * repeated name. An empty name list gives a success reply with an empty map.
     */
    private void handleListLocalPathSnapshotsMessage(ListLocalSnapshotsMessage message, InternalClusterNode sender, long correlationId) {
        NetworkMessage response;
        try {
            // Each requested URI name maps to a container holding the summaries of the snapshot
            // metas found under it.
            Map<String, LocalSnapshotMetaSummaries> summaries = message.uriNames().stream()
                    .map(pathName -> new AbstractMap.SimpleEntry<>(pathName, summariesForPathName(pathName)))
                    .collect(Collectors.toMap(Map.Entry::getKey, entry -> wrapSummariesInContainer(entry.getValue())));

            response = messagesFactory.listLocalSnapshotsResponseMessage()
                    .snapshotSummariesByUriName(summaries)
                    .build();
        } catch (Throwable e) {
            LOG.warn("Error when scanning local path snapshots: {}.", e, message);

            response = buildErrorResponseMessage(e);
        }

        context.messagingService().respond(sender, response, correlationId);
    }

    /**
     * Only URIs of LOCAL type are accepted. Any other type throws, which fails the whole list
     * request. Each meta the scan finds is read in full and then reduced to a summary.
     */
    private List<LocalSnapshotMetaSummary> summariesForPathName(String pathName) {
        SnapshotUriWithName uri = context.snapshotFileSystemManager().snapshotUri(pathName);

        if (uri.type() != SnapshotUri.PathType.LOCAL) {
            throw new SnapshotIllegalArgumentException(String.format(
                    "Snapshot URI is not of LOCAL type: [name=%s, type=%s]", pathName, uri.type()));
        }

        return context.snapshotFileSystemManager().scanSnapshotMeta(uri).stream()
                .map(context.snapshotFileSystemManager()::readSnapshotMeta)
                .map(this::toSummary)
                .collect(Collectors.toList());
    }

    /**
     * Wraps the list in a LocalSnapshotMetaSummaries message, which is the value type of the reply
     * map.
     */
    private LocalSnapshotMetaSummaries wrapSummariesInContainer(List<LocalSnapshotMetaSummary> summaries) {
        return messagesFactory.localSnapshotMetaSummaries().summaries(summaries).build();
    }

    /**
     * Node names are copied into an immutable set, and each table becomes its canonical name built
     * from schema and table name. Both are sets, so repeated entries collapse into one. Set.copyOf
     * throws on a null node name.
     */
    private LocalSnapshotMetaSummary toSummary(SnapshotMeta meta) {
        return messagesFactory.localSnapshotMetaSummary()
                .snapshotId(meta.snapshotId())
                .parentSnapshotId(meta.parentSnapshotId())
                .creationTimestamp(meta.creationTimestamp())
                .targetNodeNames(Set.copyOf(meta.nodeNames()))
                .tableNames(meta.tableSnapshotMetas().stream()
                        .map(SnapshotMessageHandler::toCanonicalTableName)
                        .collect(Collectors.toSet()))
                .build();
    }

    private static String toCanonicalTableName(TableSnapshotMeta tableSnapshotMeta) {
        TableDescriptorView descriptor = tableSnapshotMeta.schema().tableDescriptor();

        return IgniteNameUtils.canonicalName(descriptor.schemaName(), descriptor.name());
    }

    private <T extends NetworkMessage> void executeOnSnapshotCoordinator(
            T message,
            InternalClusterNode sender,
            long correlationId,
            BiFunction<Long, T, CompletableFuture<UUID>> callback
    ) {
        CompletableFuture<MetaStorageServiceImpl> serviceFuture = context.metaStorageManager().metaStorageService();

        // When the Meta Storage service future is not yet complete, the handler replies with an
        // error at once rather than waiting for it.
        if (!serviceFuture.isDone()) {
            NetworkMessage response = messagesFactory.errorResponseMessage()
                    .error(new SnapshotException("Meta Storage Raft group is not ready"))
                    .build();
            context.messagingService().respond(sender, response, correlationId);

            return;
        }

        serviceFuture
                .thenComposeAsync(
                        service -> service.raftGroupService()
                                .refreshAndGetLeaderWithTerm(Long.MAX_VALUE),
                        context.threadPool()
                )
                .thenComposeAsync(leaderWithTerm -> {
                    // The coordinator is the Meta Storage leader, found by comparing the leader's
                    // consistent id with this node's name. For example, if the leader is on node
                    // B, a request that reaches node A gets a not-coordinator reply.
                    String leaderName = leaderWithTerm.leader().consistentId();

                    if (!leaderName.equals(context.nodeName())) {
                        // This node is not the Meta Storage leader, so it is not the coordinator.
                        return CompletableFuture.completedFuture(messagesFactory.notCoordinatorMessage().build());
                    }

                    // The callback receives the leader's term together with the message. If its
                    // future fails, the failure becomes an error reply here and is logged only at
                    // debug level, so it never reaches the exceptionally stage below.
                    return callback.apply(leaderWithTerm.term(), message)
                            .handle((operationId, e) -> {
                                if (e == null) {
                                    return messagesFactory.successResponseMessage()
                                            .operationId(operationId)
                                            .build();
                                }

                                //noinspection LoggerArgumentIssue
                                LOG.debug("Error when processing message: {}.", e, message);

                                return buildErrorResponseMessage(e);
                            });
                }, context.threadPool())
                .exceptionally(e -> {
                    //noinspection LoggerArgumentIssue
                    LOG.error("Error when processing message: {}.", e, message);

                    // Reached for failures before the callback's future exists, such as the leader
                    // lookup failing or the callback throwing instead of returning a future. These
                    // are logged at error level. Here e normally arrives wrapped in a
                    // CompletionException, and the reply carries that wrapper. The next stage then
                    // sends whichever reply was produced, also on the pool.
                    return buildErrorResponseMessage(e);
                })
                .thenAcceptAsync(response -> context.messagingService().respond(sender, response, correlationId), context.threadPool());
    }

    /**
     * Puts the throwable into the error reply exactly as received, including any wrapper around
     * its cause.
     */
    private ErrorResponseMessage buildErrorResponseMessage(Throwable e) {
        return messagesFactory.errorResponseMessage()
                .error(e)
                .build();
    }
}
