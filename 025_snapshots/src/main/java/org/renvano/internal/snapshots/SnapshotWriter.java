/*
 * Writes a snapshot of the requested tables as they stood at the snapshot timestamp, returning the
 * total number of rows saved. createSnapshot first registers an incremental snapshot with the
 * tombstone manager when one is requested, then waits for schema metadata at that timestamp. It
 * then opens a read-only transaction at the same timestamp, in which one TableSnapshotWriter per
 * table is started for the partitions this node handles. Single-copy targets first check that the
 * shared snapshot meta can be opened, then let each table writer use a shared
 * PartitionResponsibilityTrigger. Other targets write table data and then save the snapshot meta,
 * signed when encryption is configured.
 */
package org.renvano.internal.snapshots;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.descriptors.CatalogObjectDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.table.TableViewInternal;
import org.apache.ignite.internal.table.distributed.PartitionSet;
import org.apache.ignite.internal.tx.InternalTransaction;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.encryption.DataKeyGenerator;
import org.renvano.internal.recovery.PartitionsCalculator;
import org.renvano.internal.recovery.RecoveryTransactions;
import org.renvano.internal.recovery.TooOldTransactionException;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.filesystem.SnapshotMetaPath;
import org.renvano.internal.snapshots.filesystem.SnapshotUri;
import org.renvano.internal.snapshots.signature.SnapshotSignature;

/**
 * Exports a snapshot by writing it to the snapshot storage.
 */
class SnapshotWriter {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotWriter.class);

    private final SnapshotManagerContext context;

    /**
     * Built from this node's name and the metastorage manager; it yields a PartitionSet per zone
     * id, which decides which partitions of each table this node writes.
     */
    private final PartitionsCalculator partitionsCalculator;

    /** Runs snapshot creation inside a read-only transaction at the snapshot timestamp. */
    private final RecoveryTransactions transactions;

    /**
     * Constructor.
     */
    SnapshotWriter(SnapshotManagerContext context) {
        this.context = context;
        this.partitionsCalculator = new PartitionsCalculator(context.nodeName(), context.metaStorageManager());
        this.transactions = new RecoveryTransactions(context.txManager());
    }

    /**
     * Creates a snapshot with provided parameters.
     *
     * @param snapshotContext Snapshot context.
     */
    CompletableFuture<Long> createSnapshot(SnapshotContext<CreateSnapshotGlobalState> snapshotContext) {
        // The continuation after the schema wait takes the busy lock again on its own, because it
        // runs later on the thread pool.
        return snapshotContext.inBusyLockAsync(() -> {
            CreateSnapshotGlobalState snapshotState = snapshotContext.snapshotState();

            // A non-null parent id marks an incremental snapshot. Registering it returns the
            // current tombstone low watermark, and a watermark later than fromTimestamp fails the
            // snapshot. Example: watermark 150 and fromTimestamp 100 fail, while a watermark of
            // 100 passes.
            if (snapshotState.parentSnapshotId() != null) {
                HybridTimestamp tombstoneLowWatermark = context.snapshotTombstoneManager().addOngoingIncrementalSnapshot(
                        snapshotState.snapshotId()
                );

                if (tombstoneLowWatermark.compareTo(snapshotState.fromTimestamp()) > 0) {
                    // The registration is undone here directly because the whenComplete that
                    // normally releases it is never attached on this early-failure path.
                    context.snapshotTombstoneManager().removeOngoingIncrementalSnapshot(snapshotState.snapshotId());

                    return CompletableFuture.failedFuture(new SnapshotException("Tombstones are not preserved since the last snapshot"));
                }
            }

            // The catalog must be complete up to the snapshot timestamp before
            // collectTableDescriptors resolves the active catalog version for it. The final
            // whenComplete releases an incremental registration on both success and failure.
            return context.schemaSyncService().waitForMetadataCompleteness(snapshotContext.snapshotState().timestamp())
                    .thenComposeAsync(v -> snapshotContext.inBusyLockAsync(() -> createSnapshotAfterSchemaSync(snapshotContext)),
                            context.threadPool())
                    .whenComplete((v, e) -> unlockTombstoneLowWatermarkIfIncremental(snapshotContext));
        });
    }

    /**
     * Opens a read-only transaction at the snapshot timestamp and runs the real work inside it. A
     * TooOldTransactionException thrown while doing so becomes a SnapshotException, which then
     * fails the future composed in createSnapshot.
     */
    private CompletableFuture<Long> createSnapshotAfterSchemaSync(
            SnapshotContext<CreateSnapshotGlobalState> snapshotContext
    ) {
        CreateSnapshotGlobalState snapshotState = snapshotContext.snapshotState();

        try {
            return transactions.runInReadOnlyTransaction(snapshotState.timestamp(), transaction -> {
                return createSnapshotAfterSchemaSync(snapshotContext, transaction);
            });
        } catch (TooOldTransactionException e) {
            throw new SnapshotException("Snapshot requested at timestamp which is below the current low watermark: " + e.getMessage(), e);
        }
    }

    /**
     * Resolves the table descriptors, logs the start, then takes either the single-copy path or
     * the regular path; only the regular path saves snapshot meta here.
     */
    private CompletableFuture<Long> createSnapshotAfterSchemaSync(
            SnapshotContext<CreateSnapshotGlobalState> snapshotContext,
            InternalTransaction transaction
    ) {
        CreateSnapshotGlobalState snapshotState = snapshotContext.snapshotState();

        List<CatalogTableDescriptor> tableDescriptors = collectTableDescriptors(snapshotState);

        SnapshotUri snapshotUri = snapshotState.snapshotUri();

        UUID operationId = snapshotContext.operationId();

        if (LOG.isInfoEnabled()) {
            LOG.info("Snapshot creation operation {} started [snapshotUri={}, tables={}].", operationId, snapshotUri,
                    tableDescriptors.stream().map(CatalogObjectDescriptor::name).collect(Collectors.toList())
            );
        }

        // If the shared meta cannot be opened, the chain fails before any table data is written.
        // The row count logged covers only what this node saved.
        if (snapshotUri.isSingleCopy()) {
            return tryReadSharedSnapshotMeta(snapshotState.snapshotId(), snapshotUri)
                    .thenCompose(v -> createSingleCopyTableSnapshots(snapshotContext, tableDescriptors, transaction))
                    .whenComplete((numRows, e) -> {
                        if (e != null) {
                            LOG.error("Single copy snapshot creation operation {} failed", e, operationId);
                        } else {
                            LOG.info(
                                    "Single copy snapshot creation operation {} complete, number of rows saved by this node: {}",
                                    operationId, numRows);
                        }
                    });
        }

        // The active key is fetched under the operation id only when an encryption provider is
        // named, and no signature is built otherwise. The key manager entry for the operation id
        // is removed after completion in every case.
        SnapshotSignature signature = snapshotState.encryptionProviderName() != null
                ? new SnapshotSignature(context.keyManager().activeKey(operationId.toString()), DataKeyGenerator.defaultCipherAlgorithm())
                : null;

        // Meta is saved only after all table futures succeed, and the summed row count passes
        // through unchanged.
        return createTableSnapshots(snapshotContext, tableDescriptors, transaction)
                .thenCompose(numRows -> context.snapshotMetaWriter().saveSnapshotMeta(snapshotState, signature)
                        .thenApply(v -> numRows))
                .whenComplete((numRows, e) -> {
                    context.keyManager().remove(operationId.toString());

                    if (e != null) {
                        LOG.error("Snapshot creation operation {} failed", e, operationId);
                    } else {
                        LOG.info("Snapshot creation operation {} complete, number of rows saved: {}", operationId, numRows);
                    }
                });
    }

    private CompletableFuture<Long> createTableSnapshots(
            SnapshotContext<CreateSnapshotGlobalState> snapshotContext,
            List<CatalogTableDescriptor> tableDescriptors,
            InternalTransaction transaction
    ) {
        return createTableSnapshotsImpl(snapshotContext, tableDescriptors, transaction,
                TableSnapshotWriter::createPartitionSnapshots);
    }

    /**
     * One trigger, tied to this snapshot id, is shared by the writers of all tables in this run.
     */
    private CompletableFuture<Long> createSingleCopyTableSnapshots(
            SnapshotContext<CreateSnapshotGlobalState> snapshotContext,
            List<CatalogTableDescriptor> tableDescriptors,
            InternalTransaction transaction
    ) {
        var partitionResponsibilityTrigger = new PartitionResponsibilityTrigger(context, snapshotContext.snapshotState().snapshotId());

        return createTableSnapshotsImpl(snapshotContext, tableDescriptors, transaction,
                tableSnapshotWriter -> tableSnapshotWriter.createSingleCopyPartitionSnapshots(partitionResponsibilityTrigger));
    }

    /**
     * Calculates partitions per zone for the causality token, then on the thread pool starts one
     * writer per table, keeping futures in table order. The resulting per-table counts are summed
     * into one long.
     */
    private CompletableFuture<Long> createTableSnapshotsImpl(
            SnapshotContext<CreateSnapshotGlobalState> snapshotContext,
            List<CatalogTableDescriptor> tableDescriptors,
            InternalTransaction transaction,
            Function<TableSnapshotWriter, CompletableFuture<Long>> createSnapshotFunction
    ) {
        return partitionsCalculator.calculatePartitions(tableDescriptors, snapshotContext.causalityToken())
                .thenComposeAsync(partitions -> {
                    @SuppressWarnings("unchecked")
                    CompletableFuture<Long>[] tableSnapshotFutures = new CompletableFuture[tableDescriptors.size()];

                    for (int i = 0; i < tableDescriptors.size(); i++) {
                        CatalogTableDescriptor tableDescriptor = tableDescriptors.get(i);
                        // Tables in the same zone get the same PartitionSet.
                        PartitionSet partitionSet = partitions.get(tableDescriptor.zoneId());

                        // A table with no partitions on this node contributes 0 rows and never
                        // touches the table manager.
                        if (partitionSet.size() == 0) {
                            tableSnapshotFutures[i] = CompletableFuture.completedFuture(0L);
                        } else {
                            TableViewInternal table = context.tableManager().cachedTable(tableDescriptor.id());

                            assert table != null : String.format("Table not found: id=%d", tableDescriptor.id());

                            var tableSnapshotWriter = new TableSnapshotWriter(snapshotContext, context.localNode(), table, partitionSet,
                                    context.threadPool(), tableDescriptor.latestSchemaVersion(), transaction);

                            LOG.info("Starting snapshot creation for table {} ({}).", tableDescriptor.name(), tableDescriptor.id());

                            // The supplied function picks regular or single-copy writing for this
                            // table writer.
                            tableSnapshotFutures[i] = createSnapshotFunction.apply(tableSnapshotWriter);
                        }
                    }

                    return CompletableFutures.allOfToList(tableSnapshotFutures);
                }, context.threadPool()).thenApply(numRowsList -> numRowsList.stream().mapToLong(Long::longValue).sum());
    }

    /**
     * Reads tables from the catalog version active at the snapshot timestamp rather than the
     * latest one, keeping the order of tableIds.
     */
    private List<CatalogTableDescriptor> collectTableDescriptors(CreateSnapshotGlobalState snapshotState) {
        long timestampLong = snapshotState.timestamp().longValue();

        int catalogVersion = context.catalogManager().activeCatalogVersion(timestampLong);

        Catalog catalog = context.catalogManager().catalog(catalogVersion);

        assert catalog != null : "Catalog not found, version = " + catalogVersion;

        var tableDescriptors = new ArrayList<CatalogTableDescriptor>(snapshotState.tableIds().size());

        for (Integer tableId : snapshotState.tableIds()) {
            CatalogTableDescriptor tableDescriptor = catalog.table(tableId);

            assert tableDescriptor != null : String.format("Table not found: id=%d, catalogVersion=%d", tableId, catalogVersion);

            tableDescriptors.add(tableDescriptor);
        }

        return tableDescriptors;
    }

    /**
     * Opens and immediately closes the shared meta file on the thread pool, only to check that it
     * is reachable. An IOException becomes a SnapshotException naming the path and fails the
     * returned future.
     */
    private CompletableFuture<Void> tryReadSharedSnapshotMeta(
            UUID snapshotId,
            SnapshotUri snapshotUri
    ) {
        SnapshotMetaPath metaPath = context.snapshotFileSystemManager()
                .snapshotFileSystem(snapshotId, snapshotUri)
                .snapshotMeta();

        return CompletableFuture.runAsync(() -> {
            try {
                ReadableByteChannel readableByteChannel = metaPath.readChannel();

                // Channel is open only for validation.
                readableByteChannel.close();
            } catch (IOException e) {
                throw new SnapshotException(String.format("Shared snapshot meta is not accessible [path=%s]", metaPath.uri()), e);
            }
        }, context.threadPool());
    }

    /**
     * Counterpart of addOngoingIncrementalSnapshot in createSnapshot, and does nothing for
     * snapshots without a parent.
     */
    private void unlockTombstoneLowWatermarkIfIncremental(SnapshotContext<CreateSnapshotGlobalState> snapshotContext) {
        CreateSnapshotGlobalState state = snapshotContext.snapshotState();

        if (state.parentSnapshotId() != null) {
            context.snapshotTombstoneManager().removeOngoingIncrementalSnapshot(state.snapshotId());
        }
    }
}
