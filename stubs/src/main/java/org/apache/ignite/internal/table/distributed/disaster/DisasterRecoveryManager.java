// Stand-in for the host platform's disaster recovery manager: one node holds every partition of a zone.
package org.apache.ignite.internal.table.distributed.disaster;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogManager;
import org.apache.ignite.internal.catalog.descriptors.CatalogZoneDescriptor;
import org.apache.ignite.internal.util.CompletableFutures;

public class DisasterRecoveryManager {
    private final CatalogManager catalogManager;

    private final String nodeName;

    public DisasterRecoveryManager(CatalogManager catalogManager) {
        this(catalogManager, null);
    }

    public DisasterRecoveryManager(CatalogManager catalogManager, String nodeName) {
        this.catalogManager = catalogManager;
        this.nodeName = nodeName;
    }

    /** Resets the distribution of the zones' partitions; the one node already holds them all, so only the zones are looked up. */
    public CompletableFuture<Void> resetDistribution(List<String> zoneNames) {
        Catalog catalog = catalogManager.catalog(catalogManager.latestCatalogVersion());
        List<String> missing = zoneNames.stream().filter(name -> catalog.zone(name) == null).collect(Collectors.toList());

        return missing.isEmpty()
                ? CompletableFutures.nullCompletedFuture()
                : CompletableFuture.failedFuture(new IllegalArgumentException("Distribution zones were not found [zoneNames=" + missing + "]"));
    }

    /** Resets the zone's partitions (all if none given) to the one node that holds them. */
    public CompletableFuture<Void> resetPartitions(String zoneName, Set<Integer> partitionIds) {
        return globalPartitionStates(Set.of(zoneName), partitionIds).thenApply(states -> null);
    }

    /**
     * Restarts the zone's partitions on the nodes (all if none given). A cleanup of their storages is refused: the one node holds the
     * only replica of each partition, so nothing would restore the data it removes.
     */
    public CompletableFuture<Void> restartPartitions(Set<String> nodeNames, String zoneName, Set<Integer> partitionIds, boolean withCleanup) {
        return localPartitionStates(Set.of(zoneName), nodeNames, partitionIds).thenCompose(states -> withCleanup
                ? CompletableFuture.failedFuture(new IllegalArgumentException("Partitions of zone " + zoneName
                        + " cannot be restarted with cleanup: nothing would restore the data of their only replica"))
                : CompletableFutures.nullCompletedFuture());
    }

    /** States of the zones' partitions on each node: zone name to partition id to node name to state. */
    public CompletableFuture<Map<String, Map<Integer, Map<String, String>>>> localPartitionStates(Set<String> zoneNames,
            Set<String> nodeNames, Set<Integer> partitionIds) {
        Set<String> missingNodes = nodeNames.stream().filter(name -> !name.equals(nodeName)).collect(Collectors.toCollection(TreeSet::new));

        if (!missingNodes.isEmpty()) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("Some nodes are missing: " + missingNodes));
        }

        return globalPartitionStates(zoneNames, partitionIds).thenApply(zones -> {
            Map<String, Map<Integer, Map<String, String>>> states = new TreeMap<>();

            zones.forEach((zone, partitions) -> partitions.forEach((partition, state) ->
                    states.computeIfAbsent(zone, z -> new TreeMap<>()).put(partition, Map.of(nodeName, "HEALTHY"))));

            return states;
        });
    }

    /** States of the zones' partitions in the cluster: zone name to partition id to state. */
    public CompletableFuture<Map<String, Map<Integer, String>>> globalPartitionStates(Set<String> zoneNames, Set<Integer> partitionIds) {
        Catalog catalog = catalogManager.catalog(catalogManager.latestCatalogVersion());
        Set<String> missing = zoneNames.stream().filter(name -> catalog.zone(name) == null).collect(Collectors.toCollection(TreeSet::new));

        if (!missing.isEmpty()) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("Distribution zones were not found [zoneNames=" + missing + "]"));
        }

        Map<String, Map<Integer, String>> states = new TreeMap<>();

        for (CatalogZoneDescriptor zone : catalog.zones()) {
            if (!zoneNames.isEmpty() && !zoneNames.contains(zone.name())) {
                continue;
            }

            Set<Integer> wrong = partitionIds.stream().filter(id -> id < 0 || id >= zone.partitions())
                    .collect(Collectors.toCollection(TreeSet::new));

            if (!wrong.isEmpty()) {
                return CompletableFuture.failedFuture(new IllegalArgumentException("Partition IDs should be in range [0, "
                        + (zone.partitions() - 1) + "] for zone " + zone.name() + ", found: " + wrong));
            }

            for (int id = 0; id < zone.partitions(); id++) {
                if (partitionIds.isEmpty() || partitionIds.contains(id)) {
                    states.computeIfAbsent(zone.name(), z -> new TreeMap<>()).put(id, "AVAILABLE");
                }
            }
        }

        return CompletableFuture.completedFuture(states);
    }
}
