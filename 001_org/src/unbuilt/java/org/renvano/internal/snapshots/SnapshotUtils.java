/*
 * Static helpers used around snapshot operations. They cut snapshot metadata down to the selected
 * tables and structures, find the sequences that column defaults refer to, look up the temporary
 * tables made for an operation, and wait for primary replicas on every partition the given tables
 * touch. Both replica-await entry points pass through awaitPerZone, which groups tables by zone so
 * each zone's partitions are awaited only once, and which wraps any failure in a SnapshotException
 * that names the zone. The filtering method removes entries from the collections that the passed
 * SnapshotMeta returns and does not build new metadata.
 */
package org.renvano.internal.snapshots;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.commands.DefaultValue;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.descriptors.CatalogZoneDescriptor;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.placementdriver.PrimaryReplicaAwaitTimeoutException;
import org.apache.ignite.internal.replicator.ZonePartitionId;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.QualifiedNameHelper;
import org.renvano.internal.recovery.AssignedPrimaryReplicaAwaiter;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.StructureView;
import org.renvano.internal.snapshots.meta.TableColumnDescriptorView;
import org.renvano.internal.snapshots.meta.TableDescriptorView;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Snapshot-related helpers.
 */
public class SnapshotUtils {
    /**
     * Given sets of table and structure names, and full meta descriptors, modifies the meta descriptors in such
     * a way that they only contain the selected tables and structures, plus the tables the selected structures
     * belong to. Does nothing if both sets are empty.
     *
     * @param snapshotMeta Descriptors.
     * @param tableNames Table names to retain.
     * @param structures Structure names to retain; if empty, all structures are removed.
     */
    public static void retainTablesAndStructures(
            SnapshotMeta snapshotMeta,
            Set<QualifiedName> tableNames,
            Set<QualifiedName> structures
    ) {
        // With nothing selected, the meta is left untouched, so an empty selection means keep
        // everything rather than keep nothing.
        if (tableNames.isEmpty() && structures.isEmpty()) {
            return;
        }

        // Copied so that adding the tables owned by structures below does not change the caller's
        // set.
        Set<QualifiedName> allTables = new HashSet<>(tableNames);

        Collection<StructureView> views = snapshotMeta.structureDescriptors();
        // Metadata without structure descriptors goes straight to table filtering.
        if (views != null) {
            if (structures.isEmpty()) {
                views.clear();
            } else {
                // Filtering comes first, so only surviving structures pull their tables into
                // allTables. Owner tables are taken from the SYSTEM schema: a kept structure whose
                // tableName() is T keeps table SYSTEM.T even if tableNames did not list it.
                views.removeIf(view -> notSelected(structures, view));
                views.forEach(view -> allTables.add(QualifiedNameHelper.fromNormalized("SYSTEM", view.tableName())));
            }
        }

        // A table survives only if it was named directly or owns a retained structure; when only
        // structures are selected, this keeps just their owner tables.
        snapshotMeta.tableSnapshotMetas().removeIf(table -> notSelected(allTables, table.schema().tableDescriptor()));
    }

    private static boolean notSelected(Set<QualifiedName> selectedObjects, StructureView structureView) {
        return notSelected(selectedObjects, structureView.schemaName(), structureView.name());
    }

    private static boolean notSelected(Set<QualifiedName> selectedObjects, TableDescriptorView tableDescriptor) {
        return notSelected(selectedObjects, tableDescriptor.schemaName(), tableDescriptor.name());
    }

    /**
     * Names are built with fromNormalized, so descriptor schema and object names are treated as
     * already normalized and must equal the selection entries exactly.
     */
    private static boolean notSelected(Set<QualifiedName> selectedObjects, String schemaName, String objectName) {
        return !selectedObjects.contains(QualifiedNameHelper.fromNormalized(schemaName, objectName));
    }

    /**
     * Collects the distinct sequences that column defaults of the given tables refer to. Only
     * defaults that are NEXTVAL function calls count, matched case-insensitively; literal defaults
     * and other functions are skipped. For example, a column whose NEXTVAL parameters hold
     * "PUBLIC.SEQ" at index 1 adds PUBLIC.SEQ, and two columns using that sequence still give one
     * entry because the result is a set.
     */
    public static Set<QualifiedName> sequencesUsedByTables(Collection<TableSnapshotMeta> tables) {
        Set<QualifiedName> result = new HashSet<>();

        for (TableSnapshotMeta table : tables) {
            for (TableColumnDescriptorView column : table.schema().tableDescriptor().columns()) {
                // A missing default becomes null, which the instanceof check below skips like any
                // non-function default.
                DefaultValue defaultValue = column.defaultValue() == null ? null : column.defaultValue().toDefaultValue();

                if (!(defaultValue instanceof DefaultValue.FunctionCall)) {
                    continue;
                }

                DefaultValue.FunctionCall functionCall = (DefaultValue.FunctionCall) defaultValue;

                if ("NEXTVAL".equalsIgnoreCase(functionCall.functionName())) {
                    // The second parameter holds the full sequence name.
                    List<Object> parameters = functionCall.parameters();
                    // Expects at least two parameters with a String at index 1; a shorter list
                    // throws IndexOutOfBoundsException, and another type throws
                    // ClassCastException.
                    String fullSequenceName = (String) parameters.get(1);
                    result.add(QualifiedName.parse(fullSequenceName));
                }
            }
        }

        return result;
    }

    /** Whether a value represented by the given entry is missing. */
    public static boolean isMissing(Entry entry) {
        // A null entry and an entry whose value is null both count as missing.
        return entry == null || entry.value() == null;
    }

    /**
     * Returns descriptors of a temporary tables used during an operation.
     *
     * @param snapshotMeta Snapshot metadata.
     * @param operationId Operation id.
     * @param catalog Catalog to use.
     * @return Temporary table descriptors.
     */
    public static List<CatalogTableDescriptor> tempTableDescriptors(
            SnapshotMeta snapshotMeta,
            UUID operationId,
            Catalog catalog
    ) {
        // Each temporary table keeps the schema of its source table and takes the source name
        // behind an operation-specific prefix.
        String tmpPrefix = SnapshotManager.tmpTableNamePrefix(operationId);

        return snapshotMeta.tableSnapshotMetas().stream()
                .map(tableMeta -> tableMeta.schema().tableDescriptor())
                .map(tableDescriptor -> {
                    String tmpName = tmpPrefix + tableDescriptor.name();

                    // Results are collected as returned, so whatever catalog.table yields for a
                    // name it does not know goes into the list.
                    return catalog.table(tableDescriptor.schemaName(), tmpName);
                })
                .collect(Collectors.toList());
    }

    /**
     * Initiates primary replica await for the given tables.
     *
     * @param context Snapshot manager context.
     * @param tableDescriptors Table descriptors for which to await primary replicas.
     * @param catalog Catalog to use.
     * @return Future that completes when all primary replicas are ready.
     */
    public static CompletableFuture<Void> awaitPrimaryReplicas(
            SnapshotManagerContext context,
            Collection<CatalogTableDescriptor> tableDescriptors,
            Catalog catalog
    ) {
        // One timestamp is taken up front and shared by every partition's await, so all replicas
        // are awaited against the same moment.
        HybridTimestamp now = context.clock().now();
        int timeoutSeconds = context.properties().awaitPrimaryReplicaTimeoutSeconds();

        return awaitPerZone(tableDescriptors, catalog, partitionIds -> {
            // Each partition of the zone gets its own placement-driver await. The zone's future
            // completes when all of them finish and fails if any of them fails.
            CompletableFuture<?>[] awaitFutures =
                    partitionIds.stream()
                            .map(partitionId -> context.placementDriver()
                                    .awaitPrimaryReplica(partitionId, now, timeoutSeconds, TimeUnit.SECONDS)
                            )
                            .toArray(CompletableFuture[]::new);
            return CompletableFuture.allOf(awaitFutures);
        });
    }

    /**
     * Initiates assigned primary replica await for the given tables.
     *
     * @param context Snapshot manager context.
     * @param tableDescriptors Table descriptors for which to await primary replicas.
     * @param catalog Catalog to use.
     * @return Future that completes when all primary replicas are ready.
     */
    public static CompletableFuture<Void> awaitAssignedPrimaryReplicas(
            SnapshotManagerContext context,
            Collection<CatalogTableDescriptor> tableDescriptors,
            Catalog catalog
    ) {
        // One awaiter serves every zone in this call, so it is built once instead of once per
        // zone.
        AssignedPrimaryReplicaAwaiter awaiter = new AssignedPrimaryReplicaAwaiter(context.placementDriver(), context.clock());
        int timeoutSeconds = context.properties().awaitPrimaryReplicaTimeoutSeconds();

        return awaitPerZone(
                tableDescriptors, catalog,
                partitionIds -> awaiter.awaitAssignedPrimaryReplicas(partitionIds, timeoutSeconds, TimeUnit.SECONDS)
        );
    }

    /**
     * Runs the given await once per distinct zone of the tables, over partition IDs 0 to
     * partitions-1 of that zone. For example, three tables in zones 5, 5 and 7, where zone 5 has 4
     * partitions and zone 7 has 2, lead to two calls: zone 5 with partitions 0-3 and zone 7 with
     * 0-1. The combined future completes once every zone's future completes and fails if any zone
     * fails.
     */
    private static CompletableFuture<Void> awaitPerZone(
            Collection<CatalogTableDescriptor> tableDescriptors,
            Catalog catalog,
            Function<List<ZonePartitionId>, CompletableFuture<Void>> await
    ) {
        CompletableFuture<?>[] awaitFutures =
                tableDescriptors.stream()
                        .map(CatalogTableDescriptor::zoneId)
                        .distinct()
                        .map(zoneId -> {
                            CatalogZoneDescriptor zoneDescriptor = catalog.zone(zoneId);
                            // The zone is looked up in the same catalog as the tables, so a zone a
                            // table refers to is expected to be there.
                            assert zoneDescriptor != null : "Zone descriptor is null for zone ID: " + zoneId;

                            List<ZonePartitionId> partitionIds =
                                    IntStream.range(0, zoneDescriptor.partitions())
                                            .mapToObj(partId -> new ZonePartitionId(zoneId, partId))
                                            .collect(Collectors.toList());

                            return await
                                    .apply(partitionIds)
                                    .exceptionally(e -> {
                                        throw primaryReplicaAwaitException(
                                                ExceptionUtils.unwrapCause(e), zoneId, zoneDescriptor.name()
                                        );
                                    });
                        })
                        .toArray(CompletableFuture[]::new);

        return CompletableFuture.allOf(awaitFutures);
    }

    private static SnapshotException primaryReplicaAwaitException(Throwable e, int zoneId, String zoneName) {
        // Only timeouts get the dedicated replica-timeout error code; any other cause becomes a
        // generic SnapshotException. Both keep the original throwable as cause.
        if (e instanceof PrimaryReplicaAwaitTimeoutException) {
            return new SnapshotException(
                    RenvanoErrorGroups.Snapshots.SNAPSHOT_REPLICA_TIMEOUT_ERR,
                    String.format("Timed out while waiting for the primary replica to appear. "
                            + "Zone [zoneId=%d zoneName=%s] can be under rebalance "
                            + "or has empty data nodes or the cluster has lost majority for one of its partitions.", zoneId, zoneName),
                    e
            );
        }
        return new SnapshotException(
                String.format("Internal error while waiting for primary replica [zoneId=%d, zoneName=%s].", zoneId, zoneName),
                e
        );
    }
}
