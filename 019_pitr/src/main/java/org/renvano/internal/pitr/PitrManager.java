/*
 * Ties the point in time recovery parts of a node into its lifecycle. The constructor builds one
 * shared context and one map of running operations, which the rebalance watch and the coordinator
 * state both hold. startAsync registers the global state watch, the rebalance watch and the
 * network handler; stopAsync unregisters both watches before closing the context. Recovery
 * requests arrive at onMessage and are served only when this node is the metastorage Raft leader;
 * each one starts a PitrOperation over the nodes of the logical topology. getState reads an
 * operation's global state and gathers progress from the nodes when none is stored.
 */
package org.renvano.internal.pitr;

import static org.apache.ignite.internal.util.ExceptionUtils.unwrapCause;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalNode;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.configuration.SystemLocalConfiguration;
import org.apache.ignite.internal.distributionzones.DistributionZoneManager;
import org.apache.ignite.internal.hlc.HybridClock;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.apache.ignite.internal.metastorage.impl.MetaStorageManagerImpl;
import org.apache.ignite.internal.network.ClusterService;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.partition.replicator.PartitionReplicaLifecycleManager;
import org.apache.ignite.internal.placementdriver.PlacementDriver;
import org.apache.ignite.internal.raft.Peer;
import org.apache.ignite.internal.replicator.ReplicaManager;
import org.apache.ignite.internal.replicator.configuration.ReplicationConfiguration;
import org.apache.ignite.internal.table.distributed.TableManager;
import org.apache.ignite.internal.tx.TxManager;
import org.apache.ignite.internal.util.ByteUtils;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.license.LicenseFeatureChecker;
import org.renvano.internal.pitr.configuration.NodePitrConfiguration;
import org.renvano.internal.pitr.exception.PitrException;
import org.renvano.internal.pitr.message.PointInTimeRecoveryMessageGroup;
import org.renvano.internal.pitr.message.RecoveryRequestMessage;
import org.renvano.internal.pitr.metastorage.PitrGlobalState;
import org.renvano.internal.pitr.metastorage.PitrGlobalStateWatch;
import org.renvano.internal.pitr.metastorage.PitrLocalStateWatch;
import org.renvano.internal.pitr.metastorage.PitrMetaStorageKeys;
import org.renvano.internal.pitr.metastorage.PitrProgress;
import org.renvano.internal.pitr.metastorage.PitrProgressDetails;
import org.renvano.internal.rbac.authorization.Authorizer;

/**
 * Point in time recovery component of a node. Every node runs its local part of the recoveries through the global
 * state watch; the metastorage leader coordinates them: it takes the recovery requests and tracks rebalances.
 */
public class PitrManager implements IgniteComponent {
    private static final IgniteLogger LOG = Loggers.forClass(PitrManager.class);

    /** Term of the coordinator: a one-node cluster keeps the same metastorage leader for its life. */
    private static final long COORDINATOR_TERM = 1;

    /**
     * Bundles the node services the PITR parts share. It is closed in stopAsync only after both
     * watches are unregistered.
     */
    private final PitrManagerContext context;

    private final RebalanceWatch rebalanceWatch;

    /**
     * Passed to each PitrOperation this node starts; it shares the operation map with the
     * rebalance watch.
     */
    private final CoordinatorState coordinatorState;

    /**
     * Registered on the prefix of all global state keys in startAsync and unregistered in
     * stopAsync.
     */
    private final PitrGlobalStateWatch globalStateWatch;

    private final PitrFacade facade;

    /** Constructor. */
    public PitrManager(
            NodePitrConfiguration pitrConfiguration,
            ClusterService clusterService,
            MetaStorageManagerImpl metaStorageManager,
            CatalogManager catalogManager,
            TableManager tableManager,
            TxManager txManager,
            DistributionZoneManager distributionZoneManager,
            LogicalTopologyService logicalTopologyService,
            HybridClock clock,
            ReplicationConfiguration replicationConfiguration,
            ReplicaManager replicaManager,
            PlacementDriver placementDriver,
            PartitionReplicaLifecycleManager partitionReplicaLifecycleManager,
            SystemLocalConfiguration systemLocalConfiguration,
            LicenseFeatureChecker licenseFeatureChecker,
            Authorizer authorizer
    ) {
        // The license checker and authorizer are not part of the context; only the facade receives
        // them.
        context = new PitrManagerContext(
                pitrConfiguration,
                clusterService,
                metaStorageManager,
                catalogManager,
                tableManager,
                txManager,
                distributionZoneManager,
                logicalTopologyService,
                clock,
                replicationConfiguration,
                replicaManager,
                placementDriver,
                partitionReplicaLifecycleManager,
                systemLocalConfiguration
        );

        // A single ConcurrentHashMap instance goes to both the rebalance watch and the coordinator
        // state, so an operation added or removed through one is seen by the other.
        Map<UUID, PitrLocalStateWatch> ongoingOperations = new ConcurrentHashMap<>();

        rebalanceWatch = new RebalanceWatch(context, ongoingOperations);
        // The rebalance watch must exist first, because the coordinator state holds it and
        // onOperationComplete also removes the operation from it.
        coordinatorState = new CoordinatorState(COORDINATOR_TERM, rebalanceWatch, ongoingOperations);
        globalStateWatch = new PitrGlobalStateWatch(context);
        facade = new PitrFacade(context, this, licenseFeatureChecker, authorizer);
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        // The watch covers every key under the global state prefix, so a change to any operation's
        // global state reaches it.
        context.metaStorageManager().registerPrefixWatch(PitrMetaStorageKeys.pitrGlobalStatePrefix(), globalStateWatch);

        // The rebalance watch registers itself here; in stopAsync it is unregistered through the
        // metastorage manager, the same way as the global watch.
        rebalanceWatch.register();

        // The handler takes the whole PITR message group, but onMessage ignores everything except
        // a RecoveryRequestMessage that has a correlation ID.
        context.messagingService().addMessageHandler(PointInTimeRecoveryMessageGroup.class, this::onMessage);

        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        // The watches are removed from the metastorage before the context they use is closed.
        context.metaStorageManager().unregisterWatch(globalStateWatch);
        context.metaStorageManager().unregisterWatch(rebalanceWatch);

        context.close();

        return CompletableFutures.nullCompletedFuture();
    }

    /** Facade of the component for the REST layer. */
    public PitrFacade facade() {
        return facade;
    }

    /**
     * Returns the state of an operation: its global state, with the progress merged from the nodes while it runs.
     */
    CompletableFuture<PitrState> getState(UUID operationId) {
        // Reads the operation's global state key. Parsing and any progress merge run on the PITR
        // thread pool, not on the thread that completes the metastorage read.
        return context.metaStorageManager().get(PitrMetaStorageKeys.pitrGlobalStateKey(operationId))
                .thenComposeAsync(entry -> {
                    // A key with no value fails the future with a PitrException that names the ID.
                    if (entry.value() == null) {
                        return CompletableFuture.failedFuture(
                                new PitrException("Point in time recovery operation not found [ID = " + operationId + "]"));
                    }

                    PitrGlobalState globalState = ByteUtils.fromBytes(entry.value());

                    // Progress stored in the global state is used directly. Otherwise it is
                    // gathered from the nodes' local states through mergeLocalStates.
                    CompletableFuture<PitrProgress> progress = globalState.progress() != null
                            ? CompletableFuture.completedFuture(globalState.progress())
                            : PitrProgress.mergeLocalStates(context, operationId, -1L);

                    // The reply takes its status and description from the global state, and turns
                    // progress keyed by temporary table ID into row counts keyed by table name.
                    return progress.thenApply(p -> new PitrState(
                            operationId, globalState.status(), globalState.description(), rowsByTable(globalState, p)));
                }, context.threadPool());
    }

    /** Progress is kept by the IDs of the temporary tables, which exist from the catalog version of the global state. */
    private Map<String, Long> rowsByTable(PitrGlobalState globalState, PitrProgress progress) {
        // Keyed by each table's string form, so a name listed twice keeps only the last count.
        Map<String, Long> rows = new ConcurrentHashMap<>();

        // Without a known catalog version no temporary tables can be looked up, so the loop
        // reports 0 rows for every table.
        Catalog catalog = globalState.catalogVersion() == PitrGlobalState.UNKNOWN_CATALOG_VERSION
                ? null
                : context.catalogManager().catalog(globalState.catalogVersion());

        // The loop pairs the i-th entry of tmpTables with the i-th source table. tmpTables must
        // therefore have at least as many entries as globalState.tables(), or get throws
        // IndexOutOfBoundsException.
        var tmpTables = catalog == null ? null : PitrUtils.tmpTableDescriptors(globalState, catalog);
        int i = 0;

        for (TableName table : globalState.tables()) {
            CatalogTableDescriptor tmpTable = tmpTables == null ? null : tmpTables.get(i++);

            // Example: tables [A, B] with temporary IDs [11, 12] and progress {11 -> 500} give A
            // 500 rows; B has no entry, so it gets the rowsUpdated of PitrProgressDetails.DEFAULT.
            long tableRows = tmpTable == null
                    ? 0
                    : progress.tables().getOrDefault(tmpTable.id(), PitrProgressDetails.DEFAULT).rowsUpdated();

            rows.put(table.toString(), tableRows);
        }

        return rows;
    }

    private void onMessage(NetworkMessage message, InternalClusterNode sender, Long correlationId) {
        // A request without a correlation ID is dropped, because the reply is sent with that ID so
        // the sender can match it to its request.
        if (!(message instanceof RecoveryRequestMessage) || correlationId == null) {
            return;
        }

        // Being coordinator means being the Raft leader of the metastorage group: the leader's
        // consistent ID is compared with this node's name.
        context.metaStorageManager().metaStorageService()
                .thenCompose(service -> {
                    Peer leader = service.raftGroupService().leader();

                    // If no leader is known or another node leads, the sender gets a
                    // not-coordinator reply and no operation starts.
                    if (leader == null || !leader.consistentId().equals(context.nodeName())) {
                        return CompletableFuture.completedFuture(context.messagesFactory().notCoordinatorMessage().build());
                    }

                    // startRecovery turns failures into an error response message, so the chain
                    // goes on to respond in both cases.
                    return startRecovery((RecoveryRequestMessage) message);
                })
                .thenCompose(response -> context.messagingService().respond(sender, response, correlationId))
                .whenComplete((v, e) -> {
                    // Failures in reaching the metastorage service or in sending the response are
                    // only logged, and the requester gets no answer from this handler.
                    if (e != null) {
                        LOG.error("Unable to answer a point in time recovery request", e);
                    }
                });
    }

    /** Starts a recovery on all nodes of the logical topology; answers with its ID or with the error. */
    private CompletableFuture<NetworkMessage> startRecovery(RecoveryRequestMessage request) {
        // The ID is chosen before the topology is read, so the failure log and the success
        // response both name the same ID.
        UUID operationId = UUID.randomUUID();

        return context.logicalTopologyService().logicalTopologyOnLeader()
                .thenCompose(topology -> {
                    // The names of all nodes in the leader's logical topology form the set the
                    // operation is prepared for; duplicates collapse in the set.
                    Set<String> nodeNames = topology.nodes().stream().map(LogicalNode::name).collect(Collectors.toSet());

                    // Each request gets a fresh PitrOperation that shares this node's coordinator
                    // state.
                    return new PitrOperation(context, coordinatorState).prepare(request, operationId, nodeNames);
                })
                .handle((v, e) -> {
                    if (e != null) {
                        // unwrapCause strips completion wrappers, so the reply describes the
                        // underlying failure. String.valueOf turns a null message into the text
                        // "null" instead of failing.
                        Throwable cause = unwrapCause(e);

                        LOG.error("Unable to start point in time recovery [ID = {}]", cause, operationId);

                        return context.messagesFactory().errorResponseMessage()
                                .errorDescription(String.valueOf(cause.getMessage()))
                                .build();
                    }

                    // On success the reply carries the operation ID generated above.
                    return context.messagesFactory().recoveryResponseMessage().operationId(operationId).build();
                });
    }
}
