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

/** Common utilities for backups functionality. */
public class SnapshotUtils {
    /**
     * Removes from snapshot meta descriptors that are not required in the operation.
     *
     * @param snapshotMeta snapshot meta.
     * @param tableNames Tables to preserve. If both sets are empty, everything is preserved.
     * @param structures Structures (indexes, sequences, etc) to preserve. If both sets are empty, everything is preserved.
     */
    public static void retainTablesAndStructures(SnapshotMeta snapshotMeta, Set<QualifiedName> tableNames, Set<QualifiedName> structures) {
        // Empty table and structure sets mean a full restore, so the meta is left untouched.
        if (tableNames.isEmpty() && structures.isEmpty()) {
            // Nothing to filter out, so return.
            return;
        }

        // Copied so that backing system tables can be added without changing the caller's set.
        Set<QualifiedName> allTables = new HashSet<>(tableNames);

        Collection<StructureView> views = snapshotMeta.structureDescriptors();

        if (views != null) {
            // A table-only selection drops every structure, even ones defined on selected tables.
            if (structures.isEmpty()) {
                // Remove all structures.
                views.clear();
            } else {
                // Remove non-selected structures.
                views.removeIf(view -> notSelected(structures, view));

                // Keep the system schema tables that back the selected structures.
                views.forEach(view -> allTables.add(QualifiedNameHelper.fromNormalized("SYSTEM", view.tableName())));
            }
        }

        // Filter out all tables not listed in a snapshot operation.
        snapshotMeta.tableSnapshotMetas().removeIf(table -> notSelected(allTables, table.schema().tableDescriptor()));
    }

    private static boolean notSelected(Set<QualifiedName> selectedObjects, StructureView structureView) {
        return notSelected(selectedObjects, structureView.schemaName(), structureView.name());
    }

    private static boolean notSelected(Set<QualifiedName> selectedObjects, TableDescriptorView tableDescriptor) {
        return notSelected(selectedObjects, tableDescriptor.schemaName(), tableDescriptor.name());
    }

    private static boolean notSelected(Set<QualifiedName> selectedObjects, String schemaName, String objectName) {
        // Names are built with fromNormalized, so they are compared as already-normalized
        // identifiers and are not parsed again.
        return !selectedObjects.contains(QualifiedNameHelper.fromNormalized(schemaName, objectName));
    }


    /**
     * Returns a collection of all sequences used by specified tables (through NEXTVAL function as a default value for a column).
     *
     * @param tables Snapshot meta of all tables.
     * @return A collection of all sequences used by specified tables. Never {@code null}.
     */
    public static Set<QualifiedName> sequencesUsedByTables(Collection<TableSnapshotMeta> tables) {
        Set<QualifiedName> result = new HashSet<>();

        for (TableSnapshotMeta table : tables) {
            //noinspection DataFlowIssue
            Collection<TableColumnDescriptorView> columns = table.schema().tableDescriptor().columns();

            for (TableColumnDescriptorView column : columns) {
                // Columns without a default, or with a non-function default, are skipped.
                DefaultValue defaultValue = column.defaultValue() == null ? null : column.defaultValue().toDefaultValue();

                if (!(defaultValue instanceof DefaultValue.FunctionCall)) {
                    continue;
                }

                DefaultValue.FunctionCall functionCall = (DefaultValue.FunctionCall) defaultValue;

                if ("NEXTVAL".equalsIgnoreCase(functionCall.functionName())) {
                    List<Object> parameters = functionCall.parameters();

                    // The sequence name is read from the second parameter of NEXTVAL and parsed as
                    // a qualified name. Duplicates across columns and tables collapse in the set.
                    String fullSequenceName = (String) parameters.get(1);

                    result.add(QualifiedName.parse(fullSequenceName));
                }
            }
        }
        return result;
    }

    /**
     * Checks if snapshot entry content is missing meaning that it is a tombstone.
     *
     * @param entry snapshot entry.
     * @return true, if snapshot entry is missing.
     */
    public static boolean isMissing(Entry entry) {
        return entry == null || entry.value() == null;
    }

    /** Returns temporary table descriptors, which are created during snapshot creation or restore. */
    public static List<CatalogTableDescriptor> tempTableDescriptors(SnapshotMeta snapshotMeta, UUID operationId, Catalog catalog) {
        String tmpPrefix = SnapshotManager.tmpTableNamePrefix(operationId);

        return snapshotMeta.tableSnapshotMetas().stream()
                        .map(tableMeta -> tableMeta.schema().tableDescriptor())
                        .map(tableDescriptor -> {
                            //noinspection DataFlowIssue
                            String tmpName = tmpPrefix + tableDescriptor.name();

                            // The temporary tables are resolved in the same schema as their source
                            // tables. The result is in the same order as the table metas.
                            return catalog.table(tableDescriptor.schemaName(), tmpName);
                        })
                        .collect(Collectors.toList());
    }

    /**
     * Waits until primary replica is elected for all specified tables.
     *
     * @param context Snapshot manager context.
     * @param tableDescriptors Table descriptors for tables, which require to elect primary replicas.
     * @param catalog Catalog.
     * @return Future that completes when primary replicas are elected in all corresponding zones.
     */
    public static CompletableFuture<Void> awaitPrimaryReplicas(SnapshotManagerContext context,
            Collection<CatalogTableDescriptor> tableDescriptors, Catalog catalog) {
        // One timestamp is taken up front and shared by every partition wait, so all zones are
        // checked against the same moment.
        HybridTimestamp now = context.clock().now();

        int timeoutSeconds = context.properties().awaitPrimaryReplicaTimeoutSeconds();

        return awaitPerZone(tableDescriptors, catalog, partitionIds -> {
            CompletableFuture<?>[] awaitFutures = partitionIds.stream()
                    .map(partitionId -> context.placementDriver().awaitPrimaryReplica(partitionId, now, timeoutSeconds, TimeUnit.SECONDS))
                    .toArray(CompletableFuture[]::new);

            return CompletableFuture.allOf(awaitFutures);
        });
    }

    /**
     * Waits for an assigned primary replica at a moment {@link org.apache.ignite.internal.placementdriver.PlacementDriver} is ready
     * to return one.
     *
     * @param context Snapshot manager context.
     * @param tableDescriptors Table descriptors for tables, which require to elect primary replicas.
     * @param catalog Catalog.
     * @return Future which is completed once all corresponding zones have primary replicas.
     */
    public static CompletableFuture<Void> awaitAssignedPrimaryReplicas(
            SnapshotManagerContext context,
            Collection<CatalogTableDescriptor> tableDescriptors,
            Catalog catalog
    ) {
        AssignedPrimaryReplicaAwaiter awaiter = new AssignedPrimaryReplicaAwaiter(context.placementDriver(), context.clock());

        int timeoutSeconds = context.properties().awaitPrimaryReplicaTimeoutSeconds();

        return awaitPerZone(
                tableDescriptors,
                catalog,
                partitionIds -> awaiter.awaitAssignedPrimaryReplicas(partitionIds, timeoutSeconds, TimeUnit.SECONDS)
        );
    }

    private static CompletableFuture<Void> awaitPerZone(
            Collection<CatalogTableDescriptor> tableDescriptors,
            Catalog catalog,
            Function<List<ZonePartitionId>, CompletableFuture<Void>> await
    ) {
        // Zones are deduplicated, so tables sharing a zone cause only one wait per zone. Every
        // partition of the zone, from 0 to partitions - 1, is awaited, not only local ones.
        CompletableFuture<?>[] awaitFutures = tableDescriptors.stream()
                .map(CatalogTableDescriptor::zoneId)
                .distinct()
                .map(zoneId -> {
                    CatalogZoneDescriptor zoneDescriptor = catalog.zone(zoneId);

                    assert zoneDescriptor != null : "Zone descriptor is null for zone ID: " + zoneId;

                    List<ZonePartitionId> partitionIds = IntStream.range(0, zoneDescriptor.partitions())
                            .mapToObj(partId -> new ZonePartitionId(zoneId, partId))
                            .collect(Collectors.toList());

                    // Failures are unwrapped and rethrown per zone, so the error names the zone
                    // that failed.
                    return await.apply(partitionIds)
                            .exceptionally(e -> {
                                throw primaryReplicaAwaitException(ExceptionUtils.unwrapCause(e), zoneId, zoneDescriptor.name());
                            });
                })
                .toArray(CompletableFuture[]::new);

        return CompletableFuture.allOf(awaitFutures);
    }

    private static SnapshotException primaryReplicaAwaitException(Throwable e, int zoneId, String zoneName) {
        // A timeout is reported with the dedicated replica timeout code. Any other cause becomes a
        // generic internal error without a specific code.
        if (e instanceof PrimaryReplicaAwaitTimeoutException) {
            return new SnapshotException(
                    RenvanoErrorGroups.Snapshots.SNAPSHOT_REPLICA_TIMEOUT_ERR,
                    String.format("Timed out while waiting for the primary replica to appear. Zone [zoneId=%d zoneName=%s] can be under "
                                    + "rebalance or has empty data nodes or the cluster has lost majority for one of its partitions.",
                            zoneId, zoneName),
                    e
            );
        } else {
            return new SnapshotException(
                    String.format("Internal error while waiting for primary replica [zoneId=%d, zoneName=%s].", zoneId, zoneName),
                    e
            );
        }
    }
}
