/*
 * Works out, for each distribution zone used by the given tables, which partition numbers list
 * this node in their stable assignments at one metastorage revision. calculatePartitions takes the
 * distinct zones, starts one prefix scan per zone at the same time, and pairs each resulting
 * partition set back with its zone by position. Each scan decodes every stored assignment set and
 * marks a bit for each partition whose set contains this node's peer assignment.
 */
package org.renvano.internal.recovery;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Flow;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.distributionzones.rebalance.ZoneRebalanceUtil;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.MetaStorageManager;
import org.apache.ignite.internal.partitiondistribution.Assignment;
import org.apache.ignite.internal.partitiondistribution.Assignments;
import org.apache.ignite.internal.replicator.PartitionGroupId;
import org.apache.ignite.internal.table.distributed.BitSetPartitionSet;
import org.apache.ignite.internal.table.distributed.PartitionSet;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.IgniteUtils;

/** Calculate stable partition table assignments to this node. */
public class PartitionsCalculator {

    /** Assignments to this node. */
    private final Assignment thisNodeAssignment;
    /** Metastore manager. */
    private final MetaStorageManager metaStorageManager;

    /** Constructor.
     *
     * @param nodeName Node name.
     * @param metaStorageManager Metastore manager.
     */
    public PartitionsCalculator(String nodeName, MetaStorageManager metaStorageManager) {
        // Built once so that each scanned entry needs only one contains check; a match relies on
        // Assignment equality with what the stored bytes decode to.
        thisNodeAssignment = Assignment.forPeer(nodeName);
        this.metaStorageManager = metaStorageManager;
    }

    /**
     * Calculate stable partition assignments to this node for tables.
     *
     * @param tableDescriptors Tables descriptors.
     * @param causalityToken MetaStorage revision.
     * @return Partition assignments to this node per zone.
     */
    public CompletableFuture<Map<Integer, PartitionSet>> calculatePartitions(
            List<CatalogTableDescriptor> tableDescriptors,
            long causalityToken
    ) {
        // distinct keeps one scan per zone even when several tables share a zone, in order of
        // first appearance; for example, tables in zones [3, 5, 3] give [3, 5].
        List<Integer> zoneIds = tableDescriptors.stream().map(CatalogTableDescriptor::zoneId).distinct().collect(Collectors.toList());

        // The futures array is built in the same order as zoneIds, so position i of futs belongs
        // to zoneIds.get(i); the extractor reads the partition number back out of each full key.
        CompletableFuture<PartitionSet>[] futs = zoneIds.stream().map(zoneId -> partitionSetFromStableAssignments(
                new ByteArray("zone.assignments.stable." + zoneId + "_part_"), causalityToken,
                key -> ZoneRebalanceUtil.extractZonePartitionId(key, ZoneRebalanceUtil.STABLE_ASSIGNMENTS_PREFIX_BYTES)
            )).toArray(CompletableFuture[]::new);

        // The loop pairs by index, so it relies on the list being in the same order as futs; with
        // zones [3, 5] the result is {3: set of zone 3, 5: set of zone 5}.
        return CompletableFutures.allOfToList(futs).thenApply(list -> {
            Map<Integer, PartitionSet> res = IgniteUtils.newHashMap(zoneIds.size());
            for (int i = 0; i < zoneIds.size(); i++) {
                res.put(zoneIds.get(i), list.get(i));
            }
            return res;
        });
    }

    /** Extract stable partition assignments for this node. */
    private CompletableFuture<PartitionSet> partitionSetFromStableAssignments(
            ByteArray prefix, long causalityToken, Function<byte[], PartitionGroupId> groupIdExtractor) {
        CompletableFuture<PartitionSet> res = new CompletableFuture<>();

        // The scan reads keys as of causalityToken, so every zone is read at the same revision;
        // all entries are requested at once because they are only folded into a bit set.
        metaStorageManager.prefix(prefix, causalityToken).subscribe(new Flow.Subscriber<Entry>() {
            final PartitionSet partitions = new BitSetPartitionSet();

            @Override
            public void onSubscribe(Flow.Subscription subscription) {
                subscription.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(Entry item) {
                byte[] value = item.value();

                // Entries without a value are skipped and add no partition.
                if (value != null) {
                    Set<Assignment> assignments = Assignments.fromBytes(value).nodes();

                    if (assignments.contains(thisNodeAssignment)) {
                        // The partition number comes from the entry key, not from the decoded
                        // assignments.
                        PartitionGroupId groupId = groupIdExtractor.apply(item.key());
                        int partId = groupId.partitionId();

                        // Setting a bit that is already set changes nothing, so duplicate matches
                        // are harmless.
                        partitions.set(partId);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                res.completeExceptionally(throwable);
            }

            @Override
            public void onComplete() {
                // A zone where this node holds no partition completes with an empty set, not with
                // an error.
                res.complete(partitions);
            }
        });

        return res;
    }
}
