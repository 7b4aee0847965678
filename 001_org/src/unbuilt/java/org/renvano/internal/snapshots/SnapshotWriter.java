/*
 * Creates a snapshot on this node and returns the number of rows saved. It waits for schema
 * metadata up to the snapshot timestamp, opens a read-only transaction at that timestamp, then
 * writes every selected table through TableSnapshotWriter and adds up their row counts.
 * Incremental snapshots (those with a parent) register with the tombstone manager for the whole
 * run, and they are rejected if tombstones since fromTimestamp may already be gone. Single-copy
 * snapshots first check that the shared meta can be opened, then write through a
 * PartitionResponsibilityTrigger and save no meta. Other snapshots write the partitions computed
 * for this node and then save the snapshot meta, signed when an encryption provider is set.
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
import org.apache.ignite.internal.tx.ReadOnlyTransactionsHelper;
import org.apache.ignite.internal.tx.TooOldTransactionException;
import org.apache.ignite.internal.util.CompletableFutures;
import org.renvano.internal.encryption.DataKeyGenerator;
import org.renvano.internal.recovery.PartitionsCalculator;
import org.renvano.internal.snapshots.communication.metastorage.CreateSnapshotGlobalState;
import org.renvano.internal.snapshots.filesystem.SnapshotMetaPath;
import org.renvano.internal.snapshots.filesystem.SnapshotUri;
import org.renvano.internal.snapshots.signature.SnapshotSignature;

/** Provides ability to write created snapshots and their metadata to a storage. */
class SnapshotWriter {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotWriter.class);

    private final SnapshotManagerContext context;
    /**
     * Computes per-zone partition sets for this node's name; a zone whose set is empty makes its
     * tables contribute zero rows.
     */
    private final PartitionsCalculator partitionsCalculator;
    private final ReadOnlyTransactionsHelper transactions;

    SnapshotWriter(SnapshotManagerContext context) {
        this.context = context;

        this.partitionsCalculator = new PartitionsCalculator(
                context.nodeName(),
                context.metaStorageManager(),
                context.distributionZoneManager()
        );

        this.transactions = new ReadOnlyTransactionsHelper(context.txManager());
    }

    /**
     * The tombstone registration taken for incremental snapshots is released in every outcome. The
     * check failure below releases it directly; otherwise the whenComplete at the end of the chain
     * releases it.
     */
    CompletableFuture<Long> createSnapshot(SnapshotContext<CreateSnapshotGlobalState> snapshotContext) {
        return snapshotContext.inBusyLockAsync(() -> {
            CreateSnapshotGlobalState snapshotState = snapshotContext.snapshotState();

            if (snapshotState.parentSnapshotId() != null) {
                // Lock the tombstone low watermark while the incremental snapshot is in progress.
                HybridTimestamp tombstoneLowWatermark = context.snapshotTombstoneManager()
                        .addOngoingIncrementalSnapshot(snapshotState.snapshotId());

                // A low watermark after fromTimestamp means tombstones the increment needs may be
                // purged: a watermark of 200 with fromTimestamp 150 fails, while 150 with 150 goes
                // ahead. The registration is undone here because the whenComplete release is not
                // attached yet.
                if (tombstoneLowWatermark.compareTo(snapshotState.fromTimestamp()) > 0) {
                    context.snapshotTombstoneManager().removeOngoingIncrementalSnapshot(snapshotState.snapshotId());

                    return CompletableFuture.failedFuture(new SnapshotException("Tombstones are not preserved since the last snapshot"));
                }
            }

            // Catalog lookups at the snapshot timestamp need complete metadata first. The
            // continuation runs on the snapshot thread pool and enters the busy lock again,
            // because the node may be stopping by then.
            return context.schemaSyncService().waitForMetadataCompleteness(snapshotContext.snapshotState().timestamp())
                    .thenComposeAsync(v -> snapshotContext.inBusyLockAsync(
                            () -> createSnapshotAfterSchemaSync(snapshotContext)
                    ), context.threadPool())
                    .whenComplete((v, e) -> unlockTombstoneLowWatermarkIfIncremental(snapshotContext));
        });
    }

    private CompletableFuture<Long> createSnapshotAfterSchemaSync(SnapshotContext<CreateSnapshotGlobalState> snapshotContext) {
        CreateSnapshotGlobalState snapshotState = snapshotContext.snapshotState();

        try {
            // The read-only transaction fixes every read at the snapshot timestamp, so all tables
            // are captured at the same point in time.
            return transactions.runInReadOnlyTransaction(
                    snapshotState.timestamp(),
                    transaction -> createSnapshotAfterSchemaSync(snapshotContext, transaction)
            );
        } catch (TooOldTransactionException e) {
            // Rethrown with snapshot-specific wording, keeping the original exception as cause.
            throw new SnapshotException("Snapshot requested at timestamp which is below the current low watermark: " + e.getMessage(), e);
        }
    }

    private CompletableFuture<Long> createSnapshotAfterSchemaSync(
            SnapshotContext<CreateSnapshotGlobalState> snapshotContext,
            InternalTransaction transaction
    ) {
        CreateSnapshotGlobalState snapshotState = snapshotContext.snapshotState();
        List<CatalogTableDescriptor> tableDescriptors = collectTableDescriptors(snapshotState);

        SnapshotUri snapshotUri = snapshotState.snapshotUri();

        UUID operationId = snapshotContext.operationId();

        if (LOG.isInfoEnabled()) {
            LOG.info(
                    "Snapshot creation operation {} started [snapshotUri={}, tables={}].",
                    operationId,
                    snapshotUri,
                    tableDescriptors.stream().map(CatalogObjectDescriptor::name).collect(Collectors.toList())
            );
        }

        // Single-copy snapshots return early. They never build a signature or save snapshot meta
        // here, and only check that the shared meta can be read before writing.
        if (snapshotUri.isSingleCopy()) {
            return tryReadSharedSnapshotMeta(snapshotState.snapshotId(), snapshotUri)
                    .thenCompose(v -> createSingleCopyTableSnapshots(snapshotContext, tableDescriptors, transaction))
                    .whenComplete((numRows, e) -> {
                        if (e != null) {
                            LOG.error("Single copy snapshot creation operation {} failed", e, operationId);
                        } else {
                            LOG.info(
                                    "Single copy snapshot creation operation {} complete, number of rows saved by this node: {}",
                                    operationId,
                                    numRows
                            );
                        }
                    });
        }

        // A signature is built only when an encryption provider is named; otherwise the meta is
        // saved with a null signature.
        SnapshotSignature signature = snapshotState.encryptionProviderName() != null
                ? new SnapshotSignature(context.keyManager().activeKey(operationId.toString()), DataKeyGenerator.defaultCipherAlgorithm())
                : null;

        return createTableSnapshots(snapshotContext, tableDescriptors, transaction)
                .thenCompose(numRows -> context.snapshotMetaWriter().saveSnapshotMeta(snapshotState, signature).thenApply(v -> numRows))
                .whenComplete((numRows, e) -> {
                    // The key held under the operation ID is removed on success and on failure,
                    // even when no signature was built.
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
        return createTableSnapshotsImpl(
                snapshotContext,
                tableDescriptors,
                transaction,
                TableSnapshotWriter::createPartitionSnapshots
        );
    }

    private CompletableFuture<Long> createSingleCopyTableSnapshots(
            SnapshotContext<CreateSnapshotGlobalState> snapshotContext,
            List<CatalogTableDescriptor> tableDescriptors,
            InternalTransaction transaction
    ) {
        // One trigger is shared by every table of this snapshot.
        PartitionResponsibilityTrigger partitionResponsibilityTrigger = new PartitionResponsibilityTrigger(
                context,
                snapshotContext.snapshotState().snapshotId()
        );

        return createTableSnapshotsImpl(
                snapshotContext,
                tableDescriptors,
                transaction,
                tableSnapshotWriter -> tableSnapshotWriter.createSingleCopyPartitionSnapshots(partitionResponsibilityTrigger)
        );
    }

    /**
     * Computes partitions for all tables at the snapshot's causality token, then starts one writer
     * for each table whose partition set is not empty, and adds up the rows. For example, tables
     * writing 10, 0 (empty set) and 25 rows give 35. Table writes run concurrently, and any
     * failure fails the sum.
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
                    var tableSnapshotFutures = (CompletableFuture<Long>[]) new CompletableFuture[tableDescriptors.size()];

                    for (int i = 0; i < tableDescriptors.size(); i++) {
                        CatalogTableDescriptor tableDescriptor = tableDescriptors.get(i);
                        // Partitions are keyed by zone ID, so tables in the same zone share one
                        // set.
                        PartitionSet partitionSet = partitions.get(tableDescriptor.zoneId());

                        // Tables whose zone has no partitions here report zero rows without
                        // looking up the table.
                        if (partitionSet.size() == 0) {
                            tableSnapshotFutures[i] = CompletableFuture.completedFuture(0L);
                        } else {
                            TableViewInternal table = context.tableManager().cachedTable(tableDescriptor.id());
                            assert table != null : String.format("Table not found: id=%d", tableDescriptor.id());

                            // Rows are written with the latest schema version of the table
                            // descriptor from the catalog active at the snapshot timestamp.
                            TableSnapshotWriter tableSnapshotWriter = new TableSnapshotWriter(
                                    snapshotContext,
                                    context.localNode(),
                                    table,
                                    partitionSet,
                                    context.threadPool(),
                                    tableDescriptor.latestSchemaVersion(),
                                    transaction
                            );

                            LOG.info("Starting snapshot creation for table {} ({}).", tableDescriptor.name(), tableDescriptor.id());

                            tableSnapshotFutures[i] = createSnapshotFunction.apply(tableSnapshotWriter);
                        }
                    }

                    return CompletableFutures.allOfToList(tableSnapshotFutures);
                }, context.threadPool()).thenApply(
                        numRowsList -> numRowsList.stream().mapToLong(Long::longValue).sum()
                );
    }

    /**
     * Resolves table IDs against the catalog version active at the snapshot timestamp. The order
     * of tableIds is kept, so list positions match the futures array in createTableSnapshotsImpl.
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

    private CompletableFuture<Void> tryReadSharedSnapshotMeta(UUID snapshotId, SnapshotUri snapshotUri) {
        SnapshotMetaPath metaPath = context.snapshotFileSystemManager().snapshotFileSystem(snapshotId, snapshotUri).snapshotMeta();

        // Opening the channel is blocking I/O, so the check runs on the thread pool; an
        // IOException fails the future with the meta URI. The channel is closed right away without
        // reading.
        return CompletableFuture.runAsync(() -> {
            try {
                // Only checks that the shared meta can be opened.
                ReadableByteChannel readableByteChannel = metaPath.readChannel();
                readableByteChannel.close();
            } catch (IOException e) {
                throw new SnapshotException(String.format("Shared snapshot meta is not accessible [path=%s]", metaPath.uri()), e);
            }
        }, context.threadPool());
    }

    /**
     * Mirrors the registration in createSnapshot; snapshots without a parent never registered, so
     * there is nothing to remove.
     */
    private void unlockTombstoneLowWatermarkIfIncremental(SnapshotContext<CreateSnapshotGlobalState> snapshotContext) {
        CreateSnapshotGlobalState state = snapshotContext.snapshotState();
        if (state.parentSnapshotId() != null) {
            context.snapshotTombstoneManager().removeOngoingIncrementalSnapshot(state.snapshotId());
        }
    }
}
