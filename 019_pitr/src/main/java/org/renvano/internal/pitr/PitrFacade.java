/*
 * Gives callers the point in time recovery entry points: starting a recovery and reading the state
 * of one. recoverTables checks the license, rejects an empty table list, and turns the requested
 * instant into a hybrid timestamp. It builds a request message, and only after RESTORE_PITR
 * authorization sends it to the leader of the metastorage Raft group through sendToCoordinator.
 * That method re-resolves the leader and resends when no leader is known or the peer replies that
 * it is not the coordinator. getRecoveryState checks the license and CHECK_PITR authorization,
 * then hands the lookup to the manager.
 */
package org.renvano.internal.pitr;

import java.time.Instant;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.metastorage.impl.MetaStorageServiceImpl;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.raft.Peer;
import org.renvano.internal.license.LicenseFeature;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.renvano.internal.pitr.exception.PitrException;
import org.renvano.internal.pitr.message.ErrorResponseMessage;
import org.renvano.internal.pitr.message.NotCoordinatorMessage;
import org.renvano.internal.pitr.message.RecoveryResponseMessage;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.Action;
import org.jetbrains.annotations.Nullable;

/**
 * Facade of the point in time recovery component: sends recovery requests to the coordinator
 * and queries the state of recovery operations.
 */
public class PitrFacade {
    private final PitrManagerContext context;
    private final PitrManager pitrManager;
    /**
     * May be null, in which case checkLicense skips the feature check entirely.
     */
    private final LicenseFeatureChecker licenseFeatureChecker;
    private final Authorizer authorizer;

    PitrFacade(PitrManagerContext context, PitrManager pitrManager, LicenseFeatureChecker licenseFeatureChecker, Authorizer authorizer) {
        this.context = context;
        this.pitrManager = pitrManager;
        this.licenseFeatureChecker = licenseFeatureChecker;
        this.authorizer = authorizer;
    }

    /**
     * Send request to start recovery of the tables.
     *
     * @param timestamp Point in time to recover to. If {@code null}, current timestamp is used.
     * @param tables List of tables to recover. If {@code null} or empty, the returned future fails.
     * @return Future with operation ID.
     */
    public CompletableFuture<UUID> recoverTables(@Nullable Instant timestamp, List<String> tables) {
        // The license check runs first, before the table list is validated.
        checkLicense();

        // Bad input yields a failed future rather than a thrown exception, so callers see it
        // through the returned future.
        if (tables == null || tables.isEmpty()) {
            return CompletableFuture.failedFuture(new PitrException("Unable to start point in time recovery. No tables in request"));
        }

        // A null instant takes the node's hybrid clock reading. Otherwise only whole milliseconds
        // are kept, because toEpochMilli drops sub-millisecond precision before the physical time
        // is packed into a hybrid long.
        long hybridTimestampLong =
                timestamp == null ? context.clock().nowLong() : HybridTimestamp.physicalToLong(timestamp.toEpochMilli());

        // Copying into a HashSet collapses duplicates: ["a", "a", "b"] is sent as two names, with
        // no order kept.
        NetworkMessage request = context.messagesFactory()
                .recoveryRequestMessage()
                .timestampLong(hybridTimestampLong)
                .tableNames(new HashSet<>(tables))
                .build();

        // The send happens inside the supplier given to authorizeThenCompose, after RESTORE_PITR
        // is checked. The cast holds because sendToCoordinator completes normally only with a
        // RecoveryResponseMessage.
        return authorizer.authorizeThenCompose(Action.RESTORE_PITR, () -> sendToCoordinator(request))
                .thenApply(msg -> ((RecoveryResponseMessage) msg).operationId());
    }

    /**
     * Returns current state of the recovery operation.
     *
     * @param operationId Operation ID.
     */
    public CompletableFuture<PitrState> getRecoveryState(UUID operationId) {
        checkLicense();

        // No request message is built here; the state comes from the local manager once CHECK_PITR
        // passes.
        return authorizer.authorizeThenCompose(Action.CHECK_PITR, () -> pitrManager.getState(operationId));
    }

    /**
     * Treats the current leader of the metastorage Raft group as the recovery coordinator and
     * resolves to its response message.
     */
    private CompletableFuture<NetworkMessage> sendToCoordinator(NetworkMessage message) {
        return context.metaStorageManager().metaStorageService()
                .thenApply(MetaStorageServiceImpl::raftGroupService)
                .thenCompose(raftService -> {
                    Peer leader = raftService.leader();

                    // With no known leader, the method refreshes the leader with a Long.MAX_VALUE
                    // timeout and calls itself again; the number of such retries has no bound.
                    if (leader == null) {
                        return raftService.refreshLeader(Long.MAX_VALUE)
                                .thenCompose(v -> sendToCoordinator(message));
                    }

                    // Waits at most 10_000 ms for a reply from the leader node, addressed by its
                    // consistent ID.
                    return context.clusterService().messagingService()
                            .invoke(leader.consistentId(), message, 10_000L)
                            .exceptionally(e -> {
                                throw new PitrException("Unable to start point in time recovery: " + e.getMessage(), e);
                            })
                            .thenCompose(response -> {
                                if (response instanceof RecoveryResponseMessage) {
                                    return CompletableFuture.completedFuture(response);
                                } else if (response instanceof ErrorResponseMessage) {
                                    // The coordinator's error description becomes the message of
                                    // the failed future.
                                    return CompletableFuture.failedFuture(
                                            new PitrException(((ErrorResponseMessage) response).errorDescription()));
                                } else if (response instanceof NotCoordinatorMessage) {
                                    // The contacted peer is no longer the leader, so the leader is
                                    // refreshed and the whole send, including the leader lookup,
                                    // is repeated.
                                    return raftService.refreshLeader(Long.MAX_VALUE)
                                            .thenCompose(v -> sendToCoordinator(message));
                                }

                                // Any other response type fails the future with an AssertionError
                                // naming the class.
                                return CompletableFuture.failedFuture(
                                        new AssertionError(IgniteStringFormatter.format("Unexpected response {}", response.getClass())));
                            });
                });
    }

    /**
     * Without a checker, every call proceeds unlicensed.
     */
    private void checkLicense() {
        if (licenseFeatureChecker != null) {
            licenseFeatureChecker.checkFeature(LicenseFeature.POINT_IN_TIME_RECOVERY);
        }
    }
}
