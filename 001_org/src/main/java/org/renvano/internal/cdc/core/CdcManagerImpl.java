/*
 * Keeps CDC sources, sinks and replications as rows in system tables, and starts or stops
 * replications through a local executor. The dedicated zone and the tables are created lazily on
 * first use. Every public operation first checks the distributed enabled flag. It then makes sure
 * the tables exist and their views are bound, and runs its reads and writes in one transaction
 * whose body is started on the manager's own thread pool. Starting and stopping a replication
 * combine the stored status with an in-memory handle kept per replication name, and the local
 * executor reports later failures back through markReplicationFailed. The same enabled flag drives
 * the failover component, which is started and stopped both from the property listener and from
 * the component lifecycle.
 */
package org.renvano.internal.cdc.core;

import static java.util.concurrent.CompletableFuture.allOf;
import static java.util.concurrent.CompletableFuture.completedFuture;
import static java.util.concurrent.CompletableFuture.failedFuture;
import static org.apache.ignite.internal.util.CompletableFutures.nullCompletedFuture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.LongSupplier;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.catalog.commands.ColumnParams;
import org.apache.ignite.internal.catalog.commands.CreateTableCommand;
import org.apache.ignite.internal.catalog.commands.CreateZoneCommand;
import org.apache.ignite.internal.catalog.commands.StorageProfileParams;
import org.apache.ignite.internal.catalog.commands.TableHashPrimaryKey;
import org.apache.ignite.internal.catalog.descriptors.ConsistencyMode;
import org.apache.ignite.internal.cluster.management.topology.api.LogicalTopologyService;
import org.apache.ignite.internal.configuration.SystemDistributedConfiguration;
import org.apache.ignite.internal.configuration.utils.SystemDistributedConfigurationPropertyHolder;
import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.lang.AsyncCursor;
import org.apache.ignite.sql.ColumnType;
import org.apache.ignite.table.IgniteTables;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.RecordView;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.mapper.Mapper;
import org.apache.ignite.tx.IgniteTransactions;
import org.apache.ignite.tx.Transaction;
import org.apache.ignite.tx.TransactionOptions;
import org.renvano.internal.cdc.api.CdcManager;
import org.renvano.internal.cdc.api.exception.CdcDisabledException;
import org.renvano.internal.cdc.api.exception.CdcInternalException;
import org.renvano.internal.cdc.api.exception.replication.CdcReplicationAlreadyExistsException;
import org.renvano.internal.cdc.api.exception.replication.CdcReplicationNotFoundException;
import org.renvano.internal.cdc.api.exception.replication.CdcReplicationStartException;
import org.renvano.internal.cdc.api.exception.replication.CdcReplicationStopException;
import org.renvano.internal.cdc.api.exception.sink.CdcSinkAlreadyExistsException;
import org.renvano.internal.cdc.api.exception.sink.CdcSinkNotFoundException;
import org.renvano.internal.cdc.api.exception.source.CdcSourceAlreadyExistsException;
import org.renvano.internal.cdc.api.exception.source.CdcSourceNotFoundException;
import org.renvano.internal.cdc.api.replication.CdcReplicationDefinition;
import org.renvano.internal.cdc.api.replication.CdcReplicationExecNodes;
import org.renvano.internal.cdc.api.replication.CdcReplicationInstance;
import org.renvano.internal.cdc.api.replication.CdcReplicationStatus;
import org.renvano.internal.cdc.api.sink.SinkDefinition;
import org.renvano.internal.cdc.api.sink.SinkStatus;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.api.source.SourceStatus;
import org.renvano.internal.cdc.core.exec.CdcReplicationHandle;
import org.renvano.internal.cdc.core.exec.LocalCdcReplicationExecutor;
import org.renvano.internal.cdc.core.failover.CdcFailover;
import org.renvano.internal.cdc.core.replication.CdcReplicationInstanceMappings;
import org.renvano.internal.cdc.core.replication.CdcReplicationInstanceValue;
import org.renvano.internal.cdc.core.sink.CdcSinkFactory;
import org.renvano.internal.cdc.core.sink.CdcSinkValidatorFactory;
import org.renvano.internal.cdc.core.sink.SinkDefinitionMappings;
import org.renvano.internal.cdc.core.sink.SinkDefinitionValue;
import org.renvano.internal.cdc.core.source.CdcSourceFactory;
import org.renvano.internal.cdc.core.source.CdcSourceValidatorFactory;
import org.renvano.internal.cdc.core.source.SourceDefinitionMappings;
import org.renvano.internal.cdc.core.source.SourceDefinitionValue;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of {@link CdcManager} which leverages Ignite 3 tables as the backend storage for all CDC related components metadata.
 */
public class CdcManagerImpl implements CdcManager {

    /**
     * Shared by the logging calls below: a failed stop, a failed table initialisation, and the
     * thread factory of the manager pool.
     */
    private static final IgniteLogger LOG = Loggers.forClass(CdcManagerImpl.class);

    /**
     * Schema of all four CDC tables created and looked up by this class.
     */
    public static final String SCHEMA_NAME = "SYSTEM";

    // Names of system tables.
    private static final String SOURCES_TABLE_NAME = "CDC_SOURCES";
    private static final String SINKS_TABLE_NAME = "CDC_SINKS";
    private static final String REPLICATIONS_TABLE_NAME = "CDC_REPLICATIONS";
    /**
     * Public, unlike the other three names; this class creates the progress table but binds no
     * view to it.
     */
    public static final String REPLICATIONS_PROGRESS_TABLE_NAME = "CDC_REPLICATIONS_PROGRESS";

    /**
     * Name of the dedicated zone for CDC system tables.
     * It is hard-coded replication factor = MAX_VALUE, meaning that the zone must always be replicated on all cluster nodes.
     */
    private static final String CDC_SYSTEM_ZONE_NAME = "CDC_SYSTEM_ZONE";

    /**
     * Read-write transactions get 10 s and read-only ones 30 s; both are passed as timeoutMillis
     * on the transaction options.
     */
    private static final int TIMEOUT_MILLIS_RW_TX = 10_000;
    private static final int TIMEOUT_MILLIS_RO_TX = 30_000;
    /**
     * Size of the fixed pool on which transaction bodies, table-creation continuations and
     * failover start and stop all run.
     */
    private static final int THREAD_POOL_SIZE = 4;
    /**
     * Partition count of the CDC zone, applied when the zone is created.
     */
    private static final int CDC_ZONE_PARTITIONS_COUNT = 8;

    /** Name of the CDC enabled property. */
    private static final String CDC_ENABLED_PROPERTY_NAME = "cdcEnabled";

    private final IgniteTables tables;
    private final CatalogManager catalogManager;
    private final IgniteTransactions transactions;
    private final InternalClusterNode localNode;
    private final CdcFailover failover;
    private final ClockService clockService;
    /**
     * Used only when the tables are first created: its value plus the maximum clock skew sets how
     * long to wait after the catalog change before the tables are fetched.
     */
    private final LongSupplier idleSafeTimePropagationPeriodMsSupplier;
    /**
     * Runs replications on this node; it receives markReplicationFailed as its failure callback,
     * so failures it reports later are written back as stored status through this manager.
     */
    private final LocalCdcReplicationExecutor localExecutor;
    /**
     * Handle per replication name for replications started on this node; entries are put by
     * startReplicationInTransaction and read by stopReplication, and the map starts empty for each
     * new manager.
     */
    private final Map<String, CdcReplicationHandle> handles = new ConcurrentHashMap<>();
    private final ExecutorService executor;
    /**
     * Shared table-initialisation attempt: null before the first attempt and after a failed one,
     * otherwise the attempt in progress or the one that completed successfully.
     */
    private final AtomicReference<CompletableFuture<Void>> tablesInitFuture = new AtomicReference<>();

    /**
     * The six views stay null until createTablesAndInitFields binds them. They are volatile
     * because they may be written by a completion callback and read by transaction bodies on other
     * threads.
     */
    private volatile KeyValueView<String, SourceDefinitionValue> sourcesKv;
    private volatile RecordView<SourceDefinition> sourcesRv;
    private volatile KeyValueView<String, SinkDefinitionValue> sinksKv;
    private volatile RecordView<SinkDefinition> sinksRv;
    private volatile KeyValueView<String, CdcReplicationInstanceValue> replicationsKv;
    private volatile RecordView<CdcReplicationInstance> replicationsRv;

    /**
     * @param localNode Local cluster node.
     * @param igniteTables Ignite tables.
     * @param transactions Ignite transactions.
     * @param catalogManager Catalog manager.
     * @param sinkFactory Sink factory.
     * @param validatorFactory CDC sink validators factory.
     * @param sourceFactory Source factory.
     * @param sourceValidatorFactory CDC source validators factory.
     * @param logicalTopology Logical topology service.
     * @param systemPropertyConfiguration System distributed properties.
     * @param clockService Clock service.
     * @param partitionIdleSafeTimePropagationPeriodMsSupplier Supplier of the partition idle safe time propagation period in
     *         milliseconds.
     */
    public CdcManagerImpl(
            InternalClusterNode localNode,
            IgniteTables igniteTables,
            IgniteTransactions transactions,
            CatalogManager catalogManager,
            CdcSinkFactory sinkFactory,
            CdcSinkValidatorFactory validatorFactory,
            CdcSourceFactory sourceFactory,
            CdcSourceValidatorFactory sourceValidatorFactory,
            LogicalTopologyService logicalTopology,
            SystemDistributedConfiguration systemPropertyConfiguration,
            ClockService clockService,
            LongSupplier partitionIdleSafeTimePropagationPeriodMsSupplier
    ) {
        // Only references are stored here; no table, zone or transaction work happens until the
        // first CDC operation.
        this.localNode = localNode;
        this.tables = igniteTables;
        this.catalogManager = catalogManager;
        this.transactions = transactions;
        this.idleSafeTimePropagationPeriodMsSupplier = partitionIdleSafeTimePropagationPeriodMsSupplier;
        this.clockService = clockService;
        // Threads get the local node name and a cdc-manager label, which makes them easy to tell
        // apart in thread dumps.
        this.executor = Executors.newFixedThreadPool(
                THREAD_POOL_SIZE,
                IgniteThreadFactory.create(localNode.name(), "cdc-manager", LOG)
        );
        // Passing this::markReplicationFailed lets the executor record a FAILED status through
        // this manager's own transactions.
        this.localExecutor = new LocalCdcReplicationExecutor(
                localNode.name(),
                sinkFactory,
                validatorFactory,
                sourceFactory,
                sourceValidatorFactory,
                igniteTables,
                this::markReplicationFailed
        );
        // Failover is given this manager, so it can use the same replication operations as any
        // other caller.
        this.failover = new CdcFailover(
                localNode,
                logicalTopology,
                this
        );

        // Binds the cdcEnabled distributed property, parsed with Boolean::valueOf. Its init runs
        // later in startAsync, and its listener reacts to every change of the value.
        this.cdcEnabledHolder = new SystemDistributedConfigurationPropertyHolder<>(
                systemPropertyConfiguration,
                (newVal, storageRevision) -> {
                    // The storage revision is not used; only the new boolean value decides whether
                    // failover starts or stops.
                    handleCdcConfigChange(newVal);
                },
                CDC_ENABLED_PROPERTY_NAME,
                false,
                Boolean::valueOf
        );
    }

    /** Holder of the CDC enabled distributed property. */
    private final SystemDistributedConfigurationPropertyHolder<Boolean> cdcEnabledHolder;

    /**
     * Only failover follows the flag here; running replications, stored rows and the tables are
     * left as they are when CDC is switched off.
     */
    private void handleCdcConfigChange(boolean newValue) {
        if (newValue) {
            failover.start();
        } else {
            failover.stop();
        }
    }

    /**
     * Order matters. The enabled check runs synchronously, so with CDC disabled a caller gets
     * CdcDisabledException thrown directly instead of a failed future. The transaction body only
     * runs after the table views are bound, and it is started on the manager pool.
     */
    private <T> CompletableFuture<T> runInTransaction(Function<Transaction, CompletableFuture<T>> transactionFunction) {
        checkCdcEnabled();
        return createTablesIfNeeded().thenComposeAsync(v ->
                transactions.runInTransactionAsync(transactionFunction, new TransactionOptions()
                        .timeoutMillis(TIMEOUT_MILLIS_RW_TX)
                        .readOnly(false)
                ), executor);
    }

    /**
     * Same path as runInTransaction but read-only and with the 30 s timeout; every get, list and
     * status method uses it.
     */
    private <T> CompletableFuture<T> runInReadTransaction(Function<Transaction, CompletableFuture<T>> transactionFunction) {
        checkCdcEnabled();
        return createTablesIfNeeded().thenComposeAsync(v ->
                transactions.runInTransactionAsync(transactionFunction, new TransactionOptions()
                        .timeoutMillis(TIMEOUT_MILLIS_RO_TX)
                        .readOnly(true)
                ), executor);
    }

    @Override
    public CompletableFuture<Void> createSource(SourceDefinition sourceDefinition) {
        // The existence check uses a blocking get inside the transaction, so a duplicate name
        // fails with CdcSourceAlreadyExistsException and the existing row is never overwritten.
        return runInTransaction(tx -> {
            if (sourcesKv.get(tx, sourceDefinition.name()) != null) {
                return CompletableFuture.failedFuture(new CdcSourceAlreadyExistsException(sourceDefinition.name()));
            }

            return sourcesKv.putAsync(tx, sourceDefinition.name(), SourceDefinitionValue.from(sourceDefinition));
        });
    }

    /**
     * Throws instead of returning a failed future, so it must run before any asynchronous work
     * that depends on the flag.
     */
    private void checkCdcEnabled() {
        if (!cdcEnabledHolder.currentValue()) {
            throw new CdcDisabledException();
        }
    }

    @Override
    public CompletableFuture<Void> deleteSource(String sourceName) {
        // Relies on removeAsync reporting whether a row was there: false means the name was
        // unknown, and the future fails with CdcSourceNotFoundException.
        return runInTransaction(tx -> sourcesKv.removeAsync(tx, sourceName)
                .thenCompose(wasRemoved -> wasRemoved
                        ? nullCompletedFuture()
                        : failedFuture(new CdcSourceNotFoundException(sourceName))
                ));
    }

    @Override
    public CompletableFuture<SourceDefinition> getSource(String sourceName) {
        // The key supplies the name when the stored value is turned back into a definition; a
        // missing row fails the future instead of yielding null.
        return runInReadTransaction(tx -> sourcesKv.getAsync(tx, sourceName)
                .thenCompose(s -> {
                    if (s == null) {
                        return failedFuture(new CdcSourceNotFoundException(sourceName));
                    }

                    return completedFuture(s.toSourceDefinition(sourceName));
                }));
    }

    @Override
    public CompletableFuture<Collection<SourceDefinition>> listSources() {
        // Passing null as the criteria scans the whole table; readAll then drains every page into
        // one list.
        return runInReadTransaction(tx -> sourcesRv.queryAsync(tx, null)
                .thenApply(CdcManagerImpl::readAll));
    }

    @Override
    public CompletableFuture<Void> updateSource(SourceDefinition sourceToUpdate) {
        // Replace semantics: when a row with that name exists its whole value is overwritten with
        // the new definition; an unknown name fails and no row is created.
        return runInTransaction(tx -> sourcesKv.getAsync(tx, sourceToUpdate.name())
                .thenCompose(s -> {
                    if (s == null) {
                        return failedFuture(new CdcSourceNotFoundException(sourceToUpdate.name()));
                    }

                    return sourcesKv.putAsync(tx, sourceToUpdate.name(), SourceDefinitionValue.from(sourceToUpdate));
                }));
    }

    @Override
    public CompletableFuture<SourceStatus> getSourceStatus(String name) {
        // The stored definition is only looked up here; the status itself comes from the local
        // executor, which receives the definition rebuilt with the key as its name.
        return runInReadTransaction(tx -> sourcesKv.getAsync(tx, name)
                .thenCompose(s -> {
                    if (s == null) {
                        return failedFuture(new CdcSourceNotFoundException(name));
                    }
                    return localExecutor.getSourceStatus(s.toSourceDefinition(name));
                })
        );
    }

    @Override
    public CompletableFuture<Void> createSink(SinkDefinition sinkDefinition) {
        // Same duplicate rule as createSource: a blocking existence check first, then the put in
        // the same transaction.
        return runInTransaction(tx -> {
            if (sinksKv.get(tx, sinkDefinition.name()) != null) {
                return CompletableFuture.failedFuture(new CdcSinkAlreadyExistsException(sinkDefinition.name()));
            }

            return sinksKv.putAsync(tx, sinkDefinition.name(), SinkDefinitionValue.from(sinkDefinition));
        });
    }

    @Override
    public CompletableFuture<Void> deleteSink(String sinkName) {
        // Unlike deleteSource, existence is checked with a blocking get before removing, and the
        // boolean from removeAsync is dropped.
        return runInTransaction(tx -> {
            if (sinksKv.get(tx, sinkName) == null) {
                return CompletableFuture.failedFuture(new CdcSinkNotFoundException(sinkName));
            }
            return sinksKv.removeAsync(tx, sinkName).thenApply(r -> null);
        });
    }

    @Override
    public CompletableFuture<SinkDefinition> getSink(String sinkName) {
        // Throwing inside thenApply completes the future exceptionally with
        // CdcSinkNotFoundException as the cause, where getSource uses failedFuture for the same
        // case.
        return runInReadTransaction(tx -> sinksKv.getAsync(tx, sinkName)
                .thenApply(s -> {
                    if (s == null) {
                        throw new CdcSinkNotFoundException(sinkName);
                    }

                    return s.toSinkDefinition(sinkName);
                }));
    }

    @Override
    public CompletableFuture<Collection<SinkDefinition>> listSinks() {
        // Scans and drains the sinks table in the same way as listSources.
        return runInReadTransaction(tx -> sinksRv.queryAsync(tx, null)
                .thenApply(CdcManagerImpl::readAll));
    }

    @Override
    public CompletableFuture<Void> updateSink(SinkDefinition sink) {
        // Overwrites the stored value only for an existing name; an unknown sink fails with
        // CdcSinkNotFoundException.
        return runInTransaction(tx -> sinksKv.getAsync(tx, sink.name())
                .thenCompose(s -> {
                    if (s == null) {
                        return failedFuture(new CdcSinkNotFoundException(sink.name()));
                    }

                    return sinksKv.putAsync(tx, sink.name(), SinkDefinitionValue.from(sink));
                }));
    }

    @Override
    public CompletableFuture<SinkStatus> getSinkStatus(String name) {
        // Looks up the stored sink and asks the local executor for its status.
        return runInReadTransaction(tx -> sinksKv.getAsync(tx, name)
                .thenCompose(s -> {
                    if (s == null) {
                        return failedFuture(new CdcSinkNotFoundException(name));
                    }

                    return localExecutor.getSinkStatus(s.toSinkDefinition(name));
                })
        );
    }

    @Override
    public CompletableFuture<CdcReplicationInstance> createReplication(CdcReplicationDefinition replicationDefinition) {
        // Checks run in this order: the replication name must be new, then the source must exist,
        // then the sink. The first failing check decides which exception the caller gets.
        return runInTransaction(tx -> {
                    if (replicationsKv.get(tx, replicationDefinition.name()) != null) {
                        return CompletableFuture.failedFuture(new CdcReplicationAlreadyExistsException(replicationDefinition.name()));
                    }

                    if (sourcesKv.get(tx, replicationDefinition.sourceName()) == null) {
                        return CompletableFuture.failedFuture(new CdcSourceNotFoundException(replicationDefinition.sourceName()));
                    }

                    if (sinksKv.get(tx, replicationDefinition.sinkName()) == null) {
                        return CompletableFuture.failedFuture(new CdcSinkNotFoundException(replicationDefinition.sinkName()));
                    }

                    // Can throw IllegalStateException when the given execution nodes leave out
                    // this node.
                    CdcReplicationDefinition replicationDefinitionWithExecNodes = setExecutionNodesIfEmpty(replicationDefinition);

                    // The row is read back in the same transaction, so the caller gets the
                    // instance in its stored form rather than the definition it passed in.
                    return replicationsKv.putAsync(
                                    tx,
                                    replicationDefinition.name(),
                                    CdcReplicationInstanceValue.from(replicationDefinitionWithExecNodes)
                            )
                            .thenCompose(v2 -> replicationsKv.getAsync(tx, replicationDefinition.name())
                                    .thenApply(r2 -> r2.toReplicationInstance(replicationDefinition.name())));
                }
        );
    }

    /**
     * Example with local node b: nodes null or [] give a definition listing only [b]; [a, b] is
     * returned unchanged; [a] throws IllegalStateException.
     */
    private CdcReplicationDefinition setExecutionNodesIfEmpty(CdcReplicationDefinition replicationDefinition) {
        List<String> nodes = replicationDefinition.executionNodes().nodes();
        if (nodes == null || nodes.isEmpty()) {
            // Set local node if not defined.
            return replicationDefinition.toBuilder()
                    .executionNodes(new CdcReplicationExecNodes(List.of(localNode.name())))
                    .build();
        }

        // Cannot execute on remote node.
        if (!nodes.contains(localNode.name())) {
            throw new IllegalStateException(String.format(
                    "CDC replication instance must be executed on the local node (nodeId=%s), but replication defined executionNodes=%s.",
                    localNode.name(), nodes
            ));
        }

        return replicationDefinition;
    }

    @Override
    public CompletableFuture<Void> updateReplication(CdcReplicationInstance replicationInstance) {
        // Public variant that wraps the shared private update in its own read-write transaction.
        return runInTransaction(tx -> updateReplication(tx, replicationInstance));
    }

    /**
     * The transaction may be null. The row must already exist, and its whole value is replaced by
     * the given instance, including status, nodes and error context.
     */
    private CompletableFuture<Void> updateReplication(@Nullable Transaction tx, CdcReplicationInstance replicationInstance) {
        return replicationsKv.getAsync(tx, replicationInstance.name())
                .thenCompose(r -> {
                    if (r == null) {
                        return CompletableFuture.failedFuture(new CdcReplicationNotFoundException(replicationInstance.name()));
                    }

                    return replicationsKv.putAsync(
                            tx,
                            replicationInstance.name(),
                            CdcReplicationInstanceValue.from(replicationInstance)
                    );
                });
    }

    /**
     * Reads the current instance and replaces only its execution nodes; status and every other
     * field are kept as stored.
     */
    @Override
    public CompletableFuture<Void> updateReplicationExecutionNodes(String replicationName, CdcReplicationExecNodes nodes) {
        // Like updateReplication, a missing replication fails with CdcReplicationNotFoundException.
        return runInTransaction(tx -> getReplication(tx, replicationName)
                .thenCompose(instance -> updateReplication(tx, instance.toBuilder().executionNodes(nodes).build())));
    }

    @Override
    public CompletableFuture<Void> deleteReplication(String replicationName) {
        // The existence check comes first so an unknown name fails with
        // CdcReplicationNotFoundException; the boolean from removeAsync is dropped.
        return runInTransaction(tx -> {
            if (replicationsKv.get(tx, replicationName) == null) {
                return CompletableFuture.failedFuture(new CdcReplicationNotFoundException(replicationName));
            }
            return replicationsKv.removeAsync(tx, replicationName).thenApply(r -> null);
        });
    }

    @Override
    public CompletableFuture<CdcReplicationInstance> getReplication(String replicationName) {
        // Public read-only wrapper around the private lookup.
        return runInReadTransaction(tx -> getReplication(tx, replicationName));
    }

    /**
     * A missing row fails with CdcReplicationNotFoundException. When a transaction is given it is
     * rolled back first, so the failure reaches callers after their transaction has ended.
     */
    private CompletableFuture<CdcReplicationInstance> getReplication(@Nullable Transaction tx, String replicationName) {
        return replicationsKv.getAsync(tx, replicationName)
                .thenCompose(r -> {
                    if (r == null) {
                        if (tx == null) {
                            return failedFuture(new CdcReplicationNotFoundException(replicationName));
                        }

                        return tx.rollbackAsync().thenCompose(ignore -> failedFuture(new CdcReplicationNotFoundException(replicationName)));
                    }

                    return completedFuture(r.toReplicationInstance(replicationName));
                });
    }

    @Override
    public CompletableFuture<Collection<CdcReplicationInstance>> listReplications() {
        // Scans the whole replications table and returns every stored instance, whatever its
        // status.
        return runInReadTransaction(tx -> replicationsRv.queryAsync(tx, null)
                .thenApply(CdcManagerImpl::readAll));
    }

    @Override
    public CompletableFuture<Collection<CdcReplicationInstance>> listReplicationsByStatus(CdcReplicationStatus status) {
        // Every row is read and then filtered in memory by comparing statuses, so each call scans
        // the whole table.
        return runInReadTransaction(tx -> replicationsRv.queryAsync(tx, null)
                .thenApply(CdcManagerImpl::readAll))
                .thenApply(list -> list.stream()
                        .filter(r -> r.status() == status)
                        .collect(Collectors.toList()));
    }

    @Override
    public CompletableFuture<CdcReplicationInstance> startReplication(String replicationName) {
        // The same StartAttempt is passed to the transactional start and to markStarted, and
        // markStarted runs whether the start succeeded or failed.
        LocalCdcReplicationExecutor.StartAttempt attempt = new LocalCdcReplicationExecutor.StartAttempt();

        return startReplicationInTransaction(replicationName, attempt)
                .whenComplete((instance, th) -> {
                    localExecutor.markStarted(replicationName, attempt);
                });
    }

    private CompletableFuture<CdcReplicationInstance> startReplicationInTransaction(
            String replicationName,
            LocalCdcReplicationExecutor.StartAttempt attempt
    ) {
        // A RUNNING replication is refused with CdcReplicationStartException; any other stored
        // status goes on to the source and sink lookups.
        return runInTransaction(tx -> getReplication(tx, replicationName)
                .thenCompose(instance -> {
                    if (instance == null) {
                        return failedFuture(new CdcReplicationNotFoundException(replicationName));
                    }

                    if (instance.status() == CdcReplicationStatus.RUNNING) {
                        return failedFuture(new CdcReplicationStartException(String.format(
                                "Invalid replication state: %s", instance.status())
                        ));
                    }

                    // The sink is read first and the source second, but the source is checked
                    // first, so when both are missing the source error is reported. The executor
                    // start itself is run on the manager pool.
                    return sinksKv.getAsync(tx, instance.sinkName())
                            .thenComposeAsync(sink -> sourcesKv.getAsync(tx, instance.sourceName())
                                    .thenCompose(source -> {
                                        if (source == null) {
                                            return failedFuture(new CdcSourceNotFoundException(instance.sourceName()));
                                        }
                                        if (sink == null) {
                                            return failedFuture(new CdcSinkNotFoundException(instance.sinkName()));
                                        }
                                        return localExecutor.startReplication(
                                                tx,
                                                instance,
                                                source.toSourceDefinition(instance.sourceName()),
                                                sink.toSinkDefinition(instance.sinkName()),
                                                attempt
                                        );
                                    })
                            , executor)
                            .thenCompose(handle -> {
                                // Stored before the status update below; a handle already stored
                                // under the same name is replaced.
                                handles.put(replicationName, handle);

                                // Record the node the replication runs on.
                                CdcReplicationInstance instanceWithNodeId = handle.replicationInstance().toBuilder()
                                        .runningOnNodeId(localNode.name())
                                        .build();

                                // Writes the instance from the executor with runningOnNodeId set
                                // to this node. markReplicationFailed later requires that match
                                // before it records any failure.
                                return updateReplication(tx, instanceWithNodeId).thenApply(vv -> instanceWithNodeId);
                            });
                }));
    }

    @Override
    public CompletableFuture<CdcReplicationInstance> stopReplication(String replicationName) {
        // STOPPED and CREATED are refused with CdcReplicationStopException; any other stored
        // status goes on to stop.
        CompletableFuture<Void> fut = runInTransaction(tx -> getReplication(tx, replicationName)
                .thenCompose(instance -> {
                    if (instance.status() == CdcReplicationStatus.STOPPED || instance.status() == CdcReplicationStatus.CREATED) {
                        return failedFuture(new CdcReplicationStopException(String.format(
                                "Invalid replication state: %s", instance.status())
                        ));
                    }

                    CdcReplicationHandle handle = handles.get(replicationName);

                    // The handle is looked up by name, so only replications started through this
                    // manager instance have one.
                    if (handle == null) {
                        // Nothing runs locally for this replication, so only the stored status changes.
                        return updateReplication(tx, instance.toBuilder()
                                .status(CdcReplicationStatus.STOPPED)
                                .build());
                    }

                    // On a clean stop the status becomes STOPPED. If stopping or that update
                    // fails, the recovery path logs, then blocks up to 10 s to store FAILED with
                    // the error message, and completes normally, so the caller still gets the
                    // re-read instance.
                    return handle.stop()
                            .thenCompose(vv -> {
                                CdcReplicationInstance updatedInstance = instance.toBuilder()
                                        .status(CdcReplicationStatus.STOPPED)
                                        .build();

                                return updateReplication(tx, updatedInstance);
                            })
                            .exceptionally(th -> {
                                LOG.warn("Unable to stop replication: {}", th, replicationName);

                                CdcReplicationInstance updatedInstance = instance.toBuilder()
                                        .status(CdcReplicationStatus.FAILED)
                                        .errorContext(th.getMessage())
                                        .build();

                                get(updateReplication(tx, updatedInstance));

                                return null;
                            });
                }));

        // The re-read runs in its own read-only transaction after this one finishes, so the caller
        // sees the committed state.
        return fut.thenCompose(v -> getReplication(replicationName));
    }

    /**
     * Failure callback for the local executor. failureIsCurrent is only asked after the status and
     * node checks pass. The returned future completes with null when the signal is ignored.
     */
    private CompletableFuture<Void> markReplicationFailed(
            String replicationName,
            Throwable cause,
            BooleanSupplier failureIsCurrent
    ) {
        return runInTransaction(tx -> getReplication(tx, replicationName)
                .thenCompose(instance -> {
                    // Ignore stale failure signals from a handle that is no longer the running instance on this node.
                    if (instance.status() != CdcReplicationStatus.RUNNING
                            || !localNode.name().equals(instance.runningOnNodeId())
                            || !failureIsCurrent.getAsBoolean()) {
                        return nullCompletedFuture();
                    }
                    CdcReplicationInstance failed = instance.toBuilder()
                            .status(CdcReplicationStatus.FAILED)
                            .errorContext(LocalCdcReplicationExecutor.errorContext(cause))
                            .build();
                    // The cause is turned into the stored error text by the executor's
                    // errorContext helper, and the rest of the instance is kept.
                    return updateReplication(tx, failed);
                }));
    }

    /**
     * Blocks for at most 10 s. An interrupt restores the thread's interrupt flag before wrapping;
     * execution failures and timeouts are wrapped in CdcInternalException too.
     */
    private static void get(CompletableFuture<Void> fut) {
        try {
            fut.get(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new CdcInternalException(e);
        } catch (ExecutionException | TimeoutException e) {
            throw new CdcInternalException(e);
        }
    }

    /**
     * Drains a cursor page by page and returns an empty list for an empty result.
     */
    private static <R> Collection<R> readAll(AsyncCursor<R> cursor) {
        Collection<R> result = new ArrayList<>();

        while (true) {
            // The cursor variable is reassigned at the end of each round, so this always reads the
            // page that was fetched last.
            Iterable<R> page = cursor.currentPage();

            for (R record : page) {
                result.add(record);
            }

            if (!cursor.hasMorePages()) {
                return result;
            }

            // Blocks on join for each further page; a failed fetch surfaces as an unchecked
            // exception from join.
            cursor = cursor.fetchNextPage().toCompletableFuture().join();
        }
    }

    private CompletableFuture<Void> createTablesIfNeeded() {
        // Repeats the enabled check, so a disabled manager never starts creating the zone or
        // tables.
        checkCdcEnabled();
        // Fast path once initialization has completed successfully; initialization then runs at
        // most once per successful attempt.
        CompletableFuture<Void> initFuture = tablesInitFuture.get();
        // A done, successful attempt is the fast path: no catalog or table lookup happens again.
        if (initFuture != null && initFuture.isDone() && !initFuture.isCompletedExceptionally()) {
            return nullCompletedFuture();
        }

        // A new attempt is installed only when none is stored, so callers that arrive while
        // initialisation is still running share the same future.
        CompletableFuture<Void> result = tablesInitFuture.updateAndGet(existing -> {
            if (existing != null) {
                return existing;
            }

            return createTablesAndInitFields();
        });

        // A failed attempt is cleared only if it is still the stored one, so the next call
        // retries, and compareAndSet keeps a newer attempt from being discarded.
        result.whenComplete((v, th) -> {
            if (th != null) {
                LOG.error("Failed to create CDC tables", th);
                tablesInitFuture.compareAndSet(result, null);
            }
        });

        return result;
    }

    /**
     * Two paths. If the sinks table exists, the views are bound directly, and the sources and
     * replications tables must then exist too. Otherwise the zone and then the four tables are
     * created, and the views are bound once the new tables are visible.
     */
    private CompletableFuture<Void> createTablesAndInitFields() {
        Table sinksTable = tables.table(QualifiedName.of(SCHEMA_NAME, SINKS_TABLE_NAME));
        if (sinksTable != null) {
            sinksKv = sinksTable.keyValueView(Mapper.of(String.class), SinkDefinitionMappings.valueMapper());
            sinksRv = sinksTable.recordView(SinkDefinitionMappings.recordMapper());

            Table sourcesTable = tables.table(QualifiedName.of(SCHEMA_NAME, SOURCES_TABLE_NAME));
            if (sourcesTable == null) {
                // A sinks table without a sources table fails the attempt, which
                // createTablesIfNeeded clears so a later call retries.
                return failedFuture(new IllegalStateException("CDC tables were not created properly."));
            }
            sourcesKv = sourcesTable.keyValueView(Mapper.of(String.class), SourceDefinitionMappings.valueMapper());
            sourcesRv = sourcesTable.recordView(SourceDefinitionMappings.recordMapper());

            Table replicationsTable = tables.table(QualifiedName.of(SCHEMA_NAME, REPLICATIONS_TABLE_NAME));
            if (replicationsTable == null) {
                return failedFuture(new IllegalStateException("CDC tables were not created properly."));
            }
            replicationsKv = replicationsTable.keyValueView(
                    Mapper.of(String.class),
                    CdcReplicationInstanceMappings.valueMapper()
            );
            replicationsRv = replicationsTable.recordView(CdcReplicationInstanceMappings.recordMapper());

            // Binding views needs no remote work on this path, so the result is already complete.
            return nullCompletedFuture();
        }

        // The zone is created in its own catalog command before the table commands that name it as
        // their zone.
        return catalogManager.execute(List.of(createCdcZoneCommand()))
                        .thenCompose(zoneResult -> catalogManager.execute(List.of(
                                createSourceTableCommand(),
                                createSinkTableCommand(),
                                createReplicationTableCommand(),
                                createReplicationProgressTableCommand()
                        )))
                        .thenComposeAsync(res -> {
                            // Example: catalog time T, a 50 ms propagation period and a 500 ms
                            // maximum clock skew give a wait until T plus 550 ms of physical time;
                            // only then are the tables fetched.
                            HybridTimestamp waitTime = HybridTimestamp.hybridTimestamp(res.getCatalogTime())
                                    .addPhysicalTime(
                                            idleSafeTimePropagationPeriodMsSupplier.getAsLong() + clockService.maxClockSkewMillis()
                                    );

                            return clockService.waitFor(waitTime);
                        }, executor)
                        .thenCompose(res -> allOf(
                                tables.tableAsync(QualifiedName.of(SCHEMA_NAME, SINKS_TABLE_NAME))
                                        .thenApply(t -> {
                                            sinksKv = t.keyValueView(Mapper.of(String.class), SinkDefinitionMappings.valueMapper());
                                            sinksRv = t.recordView(SinkDefinitionMappings.recordMapper());
                                            return null;
                                        }),
                                tables.tableAsync(QualifiedName.of(SCHEMA_NAME, SOURCES_TABLE_NAME))
                                        .thenApply(t -> {
                                            sourcesKv = t.keyValueView(Mapper.of(String.class), SourceDefinitionMappings.valueMapper());
                                            sourcesRv = t.recordView(SourceDefinitionMappings.recordMapper());
                                            return null;
                                        }),
                                tables.tableAsync(QualifiedName.of(SCHEMA_NAME, REPLICATIONS_TABLE_NAME))
                                        .thenApply(t -> {
                                            replicationsKv = t.keyValueView(
                                                    Mapper.of(String.class),
                                                    CdcReplicationInstanceMappings.valueMapper()
                                            );
                                            replicationsRv = t.recordView(CdcReplicationInstanceMappings.recordMapper());

                                            return null;
                                        })
                        ));
    }

    private CatalogCommand createCdcZoneCommand() {
        // Uses Integer.MAX_VALUE replicas, 8 partitions, HIGH_AVAILABILITY consistency, a
        // scale-down auto-adjust of 0 and the default storage profile.
        return CreateZoneCommand.builder().zoneName(CDC_SYSTEM_ZONE_NAME)
                .replicas(Integer.MAX_VALUE)
                .ifNotExists(true)
                // Data nodes are adjusted immediately on scale down.
                .dataNodesAutoAdjustScaleDown(0)
                .partitions(CDC_ZONE_PARTITIONS_COUNT)
                .consistencyModeParams(ConsistencyMode.HIGH_AVAILABILITY)
                .storageProfilesParams(List.of(StorageProfileParams.builder()
                        .storageProfile("default")
                        .build()))
                .build();
    }

    private static CatalogCommand createSourceTableCommand() {
        // NAME is the hash primary key and is capped at 256 characters. PARAMETERS and TABLES have
        // unbounded length, and only TABLES is marked nullable.
        return CreateTableCommand.builder()
                .schemaName(SCHEMA_NAME)
                .tableName(SOURCES_TABLE_NAME)
                .validateSystemSchemas(false)
                .ifTableExists(true)
                .zone(CDC_SYSTEM_ZONE_NAME)
                .columns(
                        List.of(
                                ColumnParams.builder()
                                        .name("NAME")
                                        .type(ColumnType.STRING)
                                        .length(256)
                                        .build(),
                                ColumnParams.builder()
                                        .name("TYPE")
                                        .type(ColumnType.INT16)
                                        .build(),
                                ColumnParams.builder()
                                        .name("PARAMETERS")
                                        .type(ColumnType.STRING)
                                        .length(Integer.MAX_VALUE)
                                        .build(),
                                ColumnParams.builder()
                                        .name("TABLES")
                                        .nullable(true)
                                        .type(ColumnType.STRING)
                                        .length(Integer.MAX_VALUE)
                                        .build()
                        )
                )
                .primaryKey(TableHashPrimaryKey.builder().columns(List.of("NAME")).build())
                .build();
    }

    private static CatalogCommand createSinkTableCommand() {
        // Same layout as the sources table, with a boolean CREATE_TABLE_IF_NOT_EXISTS column in
        // place of TABLES.
        return CreateTableCommand.builder()
                .schemaName(SCHEMA_NAME)
                .tableName(SINKS_TABLE_NAME)
                .validateSystemSchemas(false)
                .ifTableExists(true)
                .zone(CDC_SYSTEM_ZONE_NAME)
                .columns(
                        List.of(
                                ColumnParams.builder()
                                        .name("NAME")
                                        .type(ColumnType.STRING)
                                        .length(256)
                                        .build(),
                                ColumnParams.builder()
                                        .name("TYPE")
                                        .type(ColumnType.INT16)
                                        .build(),
                                ColumnParams.builder()
                                        .name("PARAMETERS")
                                        .type(ColumnType.STRING)
                                        .length(Integer.MAX_VALUE)
                                        .build(),
                                ColumnParams.builder()
                                        .name("CREATE_TABLE_IF_NOT_EXISTS")
                                        .type(ColumnType.BOOLEAN)
                                        .build()
                        )
                )
                .primaryKey(TableHashPrimaryKey.builder().columns(List.of("NAME")).build())
                .build();
    }

    private static CatalogCommand createReplicationTableCommand() {
        // STATUS and MODE are stored as INT16 codes. Names, execution nodes and the running node
        // are limited to 256 characters, and only ERROR_CONTEXT is marked nullable.
        return CreateTableCommand.builder()
                .schemaName(SCHEMA_NAME)
                .tableName(REPLICATIONS_TABLE_NAME)
                .validateSystemSchemas(false)
                .ifTableExists(true)
                .zone(CDC_SYSTEM_ZONE_NAME)
                .columns(
                        List.of(
                                ColumnParams.builder()
                                        .name("NAME")
                                        .type(ColumnType.STRING)
                                        .length(256)
                                        .build(),
                                ColumnParams.builder()
                                        .name("STATUS")
                                        .type(ColumnType.INT16)
                                        .build(),
                                ColumnParams.builder()
                                        .name("MODE")
                                        .type(ColumnType.INT16)
                                        .build(),
                                ColumnParams.builder()
                                        .name("SINK_NAME")
                                        .type(ColumnType.STRING)
                                        .length(256)
                                        .build(),
                                ColumnParams.builder()
                                        .name("SOURCE_NAME")
                                        .type(ColumnType.STRING)
                                        .length(256)
                                        .build(),
                                ColumnParams.builder()
                                        .name("EXECUTION_NODES")
                                        .type(ColumnType.STRING)
                                        .length(256)
                                        .build(),
                                ColumnParams.builder()
                                        .name("RUNNING_ON_NODE_ID")
                                        .type(ColumnType.STRING)
                                        .length(256)
                                        .build(),
                                ColumnParams.builder()
                                        .name("ERROR_CONTEXT")
                                        .nullable(true)
                                        .type(ColumnType.STRING)
                                        .length(Integer.MAX_VALUE)
                                        .build()
                        )
                )
                .primaryKey(TableHashPrimaryKey.builder().columns(List.of("NAME")).build())
                .build();
    }

    private static CatalogCommand createReplicationProgressTableCommand() {
        // The composite hash key of replication name and table name allows one watermark row per
        // table of each replication; the watermark is stored as raw bytes.
        return CreateTableCommand.builder()
                .schemaName(SCHEMA_NAME)
                .tableName(REPLICATIONS_PROGRESS_TABLE_NAME)
                .validateSystemSchemas(false)
                .ifTableExists(true)
                .zone(CDC_SYSTEM_ZONE_NAME)
                .columns(
                        List.of(
                                ColumnParams.builder()
                                        .name("REPLICATION_NAME")
                                        .type(ColumnType.STRING)
                                        .length(256)
                                        .build(),
                                ColumnParams.builder()
                                        .name("TABLE_NAME")
                                        .type(ColumnType.STRING)
                                        .length(256)
                                        .build(),
                                ColumnParams.builder()
                                        .name("LAST_PROCESSED_WATERMARK_COL")
                                        .type(ColumnType.BYTE_ARRAY)
                                        .length(Integer.MAX_VALUE)
                                        .build()
                        )
                )
                .primaryKey(TableHashPrimaryKey.builder().columns(List.of("REPLICATION_NAME", "TABLE_NAME")).build())
                .build();
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        // The holder is initialised before its value is read. When CDC is enabled, failover starts
        // on the manager pool and the returned future completes once it has started.
        cdcEnabledHolder.init();

        boolean cdcEnabled = cdcEnabledHolder.currentValue();
        if (cdcEnabled) {
            return CompletableFuture.runAsync(failover::start, executor);
        } else {
            return nullCompletedFuture();
        }
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        // With CDC enabled, failover stops on the pool and the executor shuts down afterwards
        // whether or not stopping succeeded. Otherwise the pool shuts down at once, still running
        // tasks that were already queued.
        if (cdcEnabledHolder.currentValue()) {
            return CompletableFuture.runAsync(failover::stop, executor)
                    .whenComplete((v, th) -> executor.shutdown());
        }
        executor.shutdown();
        return nullCompletedFuture();
    }
}
