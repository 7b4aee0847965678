/*
 * Runs a point-in-time recovery for the tables named in a PitrStateContext. Inside a read-only
 * transaction opened at the requested timestamp, it resolves the source table descriptors and
 * computes their partitions by zone. It then builds one RecoveryRequest in which each table reads
 * the source table's multi-version data and targets the matching temporary table's id and zone.
 * The request is processed by a RecoveryManager on the context thread pool. The constructor builds
 * the partition calculator, raft log truncater and recovery manager once, and every recover call
 * reuses them.
 */
package org.renvano.internal.pitr;

import static org.apache.ignite.internal.lang.IgniteStringFormatter.format;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.InternalClusterNode;
import org.apache.ignite.internal.table.TableImpl;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.internal.table.distributed.PartitionSet;
import org.apache.ignite.internal.tx.InternalTransaction;
import org.apache.ignite.internal.tx.ReadOnlyTransactionsHelper;
import org.apache.ignite.internal.tx.TooOldTransactionException;
import org.renvano.internal.pitr.exception.PitrException;
import org.renvano.internal.pitr.metastorage.PitrStateContext;
import org.renvano.internal.recovery.PartitionsCalculator;
import org.renvano.internal.recovery.RaftLogTruncater;
import org.renvano.internal.recovery.RecoveryManager;
import org.renvano.internal.recovery.RecoveryRequest;
import org.renvano.internal.recovery.TableInfo;
import org.renvano.internal.recovery.progress.RecoveryProgressHandler;

public class PitrReader {
    private final PitrManagerContext context;
    private final PartitionsCalculator partitionsCalculator;
    private final RecoveryManager recoveryManager;
    private final ReadOnlyTransactionsHelper transactions;

    public PitrReader(PitrManagerContext context) {
        this.context = context;

        partitionsCalculator = new PartitionsCalculator(
                context.nodeName(),
                context.metaStorageManager(),
                context.distributionZoneManager()
        );

        RaftLogTruncater raftLogTruncater = new RaftLogTruncater(
                context.nodeName(),
                context.partitionReplicaLifecycleManager(),
                context.replicaManager(),
                context.busyLock()
        );

        // The lookup casts the cached table to TableImpl, so any other TableViewInternal
        // implementation would throw ClassCastException. Raft log truncation is delegated to the
        // truncater built just above.
        recoveryManager = new RecoveryManager(
                tableId -> (TableImpl) context.tableManager().cachedTable(tableId),
                raftLogTruncater::truncateRaftLog
        );

        transactions = new ReadOnlyTransactionsHelper(context.txManager());
    }

    public CompletableFuture<Long> recover(PitrStateContext pitrContext, RecoveryProgressHandler handler) {
        // All work runs under the state context's busy lock. A TooOldTransactionException thrown
        // by runInReadOnlyTransaction is rethrown as a PitrException that mentions the low
        // watermark.
        return pitrContext.inBusyLockAsync(() -> {
            try {
                // The transaction's read timestamp is the same timestamp later set as
                // timestampToRecovery, so every data provider reads one consistent snapshot.
                return transactions.runInReadOnlyTransaction(
                        pitrContext.state().timestamp(),
                        transaction -> createRecoveryRequest(pitrContext, handler, transaction)
                                .thenComposeAsync(recoveryManager::process, context.threadPool())
                );
            } catch (TooOldTransactionException e) {
                throw new PitrException(
                        "Recovery requested at timestamp which is below the current low watermark: " + e.getMessage(),
                        e
                );
            }
        });
    }

    private CompletableFuture<RecoveryRequest> createRecoveryRequest(
            PitrStateContext pitrContext,
            RecoveryProgressHandler handler,
            InternalTransaction transaction
    ) {
        // Descriptors are resolved once, before the async step, because both the partition
        // calculation and tableInfos must see the same list in the same order.
        List<CatalogTableDescriptor> tableDescriptors = tableDescriptors(pitrContext);

        // Building the request waits for the partition map and runs on the context thread pool.
        // The recovery batch size comes from the replication configuration's batchSizeBytes value.
        return partitionsCalculator.calculatePartitions(tableDescriptors, pitrContext.causalityToken())
                .thenApplyAsync(partitions -> RecoveryRequest.builder()
                        .id(pitrContext.state().operationId())
                        .tables(tableInfos(tableDescriptors, pitrContext, transaction, partitions))
                        .timestampToRecovery(pitrContext.state().timestamp())
                        .threadPool(context.threadPool())
                        .recoveryBatchSize(context.replicationConfiguration().batchSizeBytes().value())
                        .lastInChain(true)
                        .handler(handler)
                        .build(), context.threadPool());
    }

    private List<TableInfo> tableInfos(
            List<CatalogTableDescriptor> tableDescriptors,
            PitrStateContext pitrContext,
            InternalTransaction transaction,
            Map<Integer, PartitionSet> partitions
    ) {
        // Temporary tables are looked up in the catalog of the state's recorded catalog version.
        // Source descriptors come from the catalog active at the requested timestamp, so each
        // source schema id must also exist in this catalog.
        Catalog catalog = context.catalogManager().catalog(pitrContext.state().catalogVersion());

        HybridTimestamp requestedTs = pitrContext.state().timestamp();

        ArrayList<TableInfo> tableInfos = new ArrayList<>(tableDescriptors.size());

        InternalClusterNode thisNode = context.clusterService().staticLocalNode();

        for (CatalogTableDescriptor tableDescriptor : tableDescriptors) {
            // For a source table T, the temporary table is PitrUtils.tmpTableName("T") in the same
            // schema id, and the assert requires it to exist.
            String tempTableName = PitrUtils.tmpTableName(tableDescriptor.name());

            CatalogSchemaDescriptor schemaDescriptor = catalog.schema(tableDescriptor.schemaId());
            assert schemaDescriptor != null : format("Schema not found: {}", tableDescriptor.schemaId());

            CatalogTableDescriptor tempTableDescriptor = schemaDescriptor.table(tempTableName);
            assert tempTableDescriptor != null : format("Temp table not found: {}", tempTableName);

            TableViewInternal table = context.tableManager().cachedTable(tableDescriptor.id());
            assert table != null : format("Source table not found: {}", tableDescriptor.name());

            // Each provider reads its source table at requestedTs on the local node, using the
            // shared read-only transaction.
            MvPartitionDataProvider dataProvider = new MvPartitionDataProvider(table, requestedTs, thisNode, transaction);

            tableInfos.add(new TableInfo(
                            dataProvider,
                            null,
                            partitions.get(tableDescriptor.zoneId()),
                            tempTableDescriptor.id(),
                            tempTableDescriptor.zoneId())
            );
        }

        return tableInfos;
    }

    private List<CatalogTableDescriptor> tableDescriptors(PitrStateContext pitrContext) {
        // Names resolve against the catalog active at the recovery timestamp, so a table that
        // existed then is found even if it was later dropped or renamed. With assertions disabled,
        // a missing schema fails with NullPointerException on the next line, and a missing table
        // adds null to the list.
        Catalog requestedCatalog = context.catalogManager().activeCatalog(pitrContext.state().timestampLong());

        return pitrContext.tables().stream().map(tableName -> {
            CatalogSchemaDescriptor schemaDescriptor = requestedCatalog.schema(tableName.schema());
            assert schemaDescriptor != null : format("Schema not found: {}", tableName.schema());

            CatalogTableDescriptor tableDescriptor = schemaDescriptor.table(tableName.name());
            assert tableDescriptor != null : format("Table not found: {}", tableName);

            return tableDescriptor;
        }).collect(Collectors.toList());
    }
}
