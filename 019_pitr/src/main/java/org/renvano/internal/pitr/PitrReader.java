/*
 * Recovers the requested tables into their temporary counterparts using data read as of the
 * operation's timestamp. recover runs inside the state context's busy lock and opens a read-only
 * transaction at that timestamp. Inside that transaction, createRecoveryRequest resolves the
 * source tables from the catalog active at the timestamp and computes their partitions at the
 * state's causality token. It then builds one TableInfo per table, pairing a reader of the source
 * table with the ID and zone of its temporary table. The finished request goes to
 * RecoveryManager.process on the context's thread pool, and the future's Long result comes from
 * that processing.
 */
package org.renvano.internal.pitr;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.table.TableImpl;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.internal.table.distributed.PartitionSet;
import org.apache.ignite.internal.tx.InternalTransaction;
import org.renvano.internal.pitr.exception.PitrException;
import org.renvano.internal.pitr.metastorage.PitrStateContext;
import org.renvano.internal.recovery.PartitionsCalculator;
import org.renvano.internal.recovery.RaftLogTruncater;
import org.renvano.internal.recovery.RecoveryManager;
import org.renvano.internal.recovery.RecoveryRequest;
import org.renvano.internal.recovery.RecoveryTransactions;
import org.renvano.internal.recovery.TableInfo;
import org.renvano.internal.recovery.TooOldTransactionException;
import org.renvano.internal.recovery.progress.RecoveryProgressHandler;

/**
 * PITR reader reads the tables as of the requested timestamp in a read-only transaction
 * and recovers their data into the temporary tables.
 */
public class PitrReader {

    private final PitrManagerContext context;
    private final PartitionsCalculator partitionsCalculator;
    private final RecoveryManager recoveryManager;
    private final RecoveryTransactions transactions;

    /** Constructor. */
    public PitrReader(PitrManagerContext context) {
        this.context = context;

        // Computes partition sets per zone for this node from metastorage data, as of a given
        // causality token.
        partitionsCalculator = new PartitionsCalculator(context.nodeName(), context.metaStorageManager());

        // Raft log truncation is not called here directly; it is passed to RecoveryManager as a
        // callback.
        RaftLogTruncater raftLogTruncater = new RaftLogTruncater(
                context.nodeName(), context.partitionReplicaLifecycleManager(), context.replicaManager(), context.busyLock());

        // RecoveryManager looks tables up by ID in the table manager's cache, and the cast assumes
        // each cached entry is a TableImpl.
        recoveryManager = new RecoveryManager(tableId -> (TableImpl) context.tableManager().cachedTable(tableId),
                raftLogTruncater::truncateRaftLog);

        transactions = new RecoveryTransactions(context.txManager());
    }

    /** Initiates table recovery at the requested timestamp. */
    public CompletableFuture<Long> recover(PitrStateContext pitrContext, RecoveryProgressHandler handler) {
        // The whole recovery, including the transaction, runs under the state context's busy lock.
        return pitrContext.inBusyLockAsync(() -> {
            try {
                // The transaction reads at the operation's stored timestamp. Request building and
                // processing are chained inside it, and processing runs asynchronously on the
                // context thread pool.
                return transactions.runInReadOnlyTransaction(pitrContext.state().timestamp(),
                        transaction -> createRecoveryRequest(pitrContext, handler, transaction)
                                .thenComposeAsync(recoveryManager::process, context.threadPool())
                );
            } catch (TooOldTransactionException e) {
                // The caught exception means the transaction could not be opened at the requested
                // timestamp. It is rethrown as a PitrException with the original cause kept.
                throw new PitrException(
                        "Recovery requested at timestamp which is below the current low watermark: " + e.getMessage(), e);
            }
        });
    }

    /**
     * Resolves the table descriptors synchronously, then waits for the partition calculation at
     * the causality token. The request is assembled on the thread pool, with the batch size taken
     * from the replication configuration's batchSizeBytes value and lastInChain set to true.
     */
    private CompletableFuture<RecoveryRequest> createRecoveryRequest(
            PitrStateContext pitrContext,
            RecoveryProgressHandler handler,
            InternalTransaction transaction
    ) {
        List<CatalogTableDescriptor> tableDescriptors = tableDescriptors(pitrContext);

        return partitionsCalculator.calculatePartitions(tableDescriptors, pitrContext.causalityToken())
                .thenApplyAsync(partitions -> RecoveryRequest.builder()
                        .id(pitrContext.state().operationId())
                        .tables(tableInfos(tableDescriptors, pitrContext, transaction, partitions))
                        .timestampToRecovery(pitrContext.state().timestamp())
                        .threadPool(context.threadPool())
                        .recoveryBatchSize(context.replicationConfiguration().batchSizeBytes().value())
                        .lastInChain(true)
                        .handler(handler)
                        .build(),
                context.threadPool()
        );
    }

    /**
     * Builds one TableInfo per source descriptor, keeping the order of the input list. Each entry
     * reads the source table as of requestedTs through this node and the given transaction, and
     * writes into the temporary table named by PitrUtils.tmpTableName.
     */
    private List<TableInfo> tableInfos(
            List<CatalogTableDescriptor> tableDescriptors,
            PitrStateContext pitrContext,
            InternalTransaction transaction,
            Map<Integer, PartitionSet> partitions
    ) {
        // Temporary tables are looked up in the catalog version recorded in the state, not in the
        // catalog active at the requested timestamp that tableDescriptors uses.
        Catalog catalog = context.catalogManager().catalog(pitrContext.state().catalogVersion());
        HybridTimestamp requestedTs = pitrContext.state().timestamp();

        var tableInfos = new ArrayList<TableInfo>(tableDescriptors.size());
        InternalClusterNode thisNode = context.clusterService().staticLocalNode();

        for (CatalogTableDescriptor tableDescriptor : tableDescriptors) {
            String tempTableName = PitrUtils.tmpTableName(tableDescriptor.name());

            // The schema is found by the source table's schema ID, so the temporary table must
            // exist in that same schema.
            CatalogSchemaDescriptor schemaDescriptor = catalog.schema(tableDescriptor.schemaId());
            assert schemaDescriptor != null : IgniteStringFormatter.format("Schema not found: {}", tableDescriptor.schemaId());

            CatalogTableDescriptor tempTableDescriptor = schemaDescriptor.table(tempTableName);
            assert tempTableDescriptor != null : IgniteStringFormatter.format("Temp table not found: {}", tempTableName);

            // The table's runtime object is fetched from the manager's cache by the source table
            // ID.
            TableViewInternal table = context.tableManager().cachedTable(tableDescriptor.id());
            assert table != null : IgniteStringFormatter.format("Source table not found: {}", tableDescriptor.name());

            // The provider reads the source table as of requestedTs, through this node and the
            // read-only transaction.
            MvPartitionDataProvider dataProvider = new MvPartitionDataProvider(table,
                    requestedTs, thisNode, transaction);

            // Partitions are looked up by the source table's zone ID, so get returns null when the
            // calculator produced no entry for that zone. The temporary table's ID and zone
            // identify where the data goes.
            tableInfos.add(new TableInfo(
                    dataProvider,
                    null,
                    partitions.get(tableDescriptor.zoneId()),
                    tempTableDescriptor.id(),
                    tempTableDescriptor.zoneId()
            ));
        }

        return tableInfos;
    }

    /**
     * Resolves each requested name in the catalog active at the requested timestamp, so names mean
     * what they meant then. The asserts check only when assertions are enabled.
     */
    private List<CatalogTableDescriptor> tableDescriptors(PitrStateContext pitrContext) {
        Catalog requestedCatalog = context.catalogManager().activeCatalog(pitrContext.state().timestampLong());

        return pitrContext.tables().stream()
                .map(tableName -> {
                    CatalogSchemaDescriptor schemaDescriptor = requestedCatalog.schema(tableName.schema());
                    assert schemaDescriptor != null : IgniteStringFormatter.format("Schema not found: {}", tableName.schema());

                    CatalogTableDescriptor tableDescriptor = schemaDescriptor.table(tableName.name());
                    assert tableDescriptor != null : IgniteStringFormatter.format("Table not found: {}", tableName);

                    return tableDescriptor;
                })
                .collect(Collectors.toList());
    }
}
