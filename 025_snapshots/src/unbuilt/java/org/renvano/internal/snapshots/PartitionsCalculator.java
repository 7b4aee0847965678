package org.renvano.internal.snapshots;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogService;
import org.apache.ignite.internal.catalog.descriptors.CatalogZoneDescriptor;
import org.apache.ignite.internal.distributionzones.DistributionZoneManager;
import org.apache.ignite.internal.partitiondistribution.Assignment;
import org.apache.ignite.internal.partitiondistribution.PartitionDistributionUtils;
import org.apache.ignite.internal.table.distributed.BitSetPartitionSet;
import org.apache.ignite.internal.table.distributed.PartitionSet;

/**
 * Calculates the partitions assigned to this node.
 */
class PartitionsCalculator {
    private final Assignment thisNodeAssignment;
    private final CatalogService catalogService;
    private final DistributionZoneManager distributionZoneManager;

    PartitionsCalculator(SnapshotManagerContext context) {
        // Assignment equality is used for membership checks below, so this node is compared as a
        // peer assignment built from its name.
        this.thisNodeAssignment = Assignment.forPeer(context.nodeName());
        this.catalogService = context.catalogManager();
        this.distributionZoneManager = context.distributionZoneManager();
    }

    /**
     * Calculates the partitions assigned to this node for the given catalog version for each given distribution zone.
     *
     * @param causalityToken Causality token that is used to determine which data nodes to use from Distribution Zone manager.
     * @param catalogVersion Catalog version that is used to get catalog descriptors.
     * @return A map containing a set of said partitions for each given zoneId, wrapped in a future.
     */
    Map<Integer, CompletableFuture<PartitionSet>> calculatePartitions(
            Collection<Integer> zoneIds,
            long causalityToken,
            int catalogVersion
    ) {
        Catalog catalog = catalogService.catalog(catalogVersion);
        // The catalog for the version is captured once, so every zone is resolved against the same
        // version.
        assert catalog != null : "Catalog not found, version: " + catalogVersion;

        // Each zone gets its own future; duplicate zone ids make toMap throw
        // IllegalStateException.
        return zoneIds.stream()
                .collect(Collectors.toMap(Function.identity(), zoneId -> computePartitions(catalog, zoneId, causalityToken)));
    }

    private CompletableFuture<PartitionSet> computePartitions(
            Catalog catalog,
            int zoneId,
            long causalityToken
    ) {
        return distributionZoneManager.dataNodes(causalityToken, catalog.version(), zoneId)
                .thenApply(dataNodes -> {
                    // A node outside the zone's data nodes holds no partitions of it, so the
                    // assignment calculation is skipped and the shared empty set is returned.
                    if (!dataNodes.contains(thisNodeAssignment.consistentId())) {
                        return PartitionSet.EMPTY_SET;
                    }

                    // Resolved only after the node is known to be a data node.
                    CatalogZoneDescriptor zoneDescriptor = catalog.zone(zoneId);
                    assert zoneDescriptor != null : String.format(
                            "Zone not found: zoneId %d, catalog version %d", zoneId, catalog.version()
                    );
                    return partitionsOnThisNode(zoneDescriptor, dataNodes);
                });
    }

    private PartitionSet partitionsOnThisNode(CatalogZoneDescriptor zoneDescriptor, Set<String> dataNodes) {
        // The empty list passes no previous assignments, so the result depends only on the data
        // nodes and the zone's partition and replica counts at this catalog version.
        List<Set<Assignment>> assignmentsList = PartitionDistributionUtils.calculateAssignments(
                dataNodes, List.of(), zoneDescriptor.partitions(), zoneDescriptor.replicas()
        );

        BitSetPartitionSet partitions = new BitSetPartitionSet();

        // The list index is the partition id, so position N of the calculated assignments
        // describes partition N; iterating by index keeps that mapping.
        for (int partitionId = 0; partitionId < assignmentsList.size(); partitionId++) {
            Set<Assignment> assignments = assignmentsList.get(partitionId);
            if (assignments.contains(thisNodeAssignment)) {
                partitions.set(partitionId);
            }
        }

        return partitions;
    }
}
