/*
 * Fails ongoing snapshot operations when a zone they use gets a pending rebalance entry.
 * addOperation records the zones of an operation's tables, and rejects the operation if the local
 * Meta Storage already holds a pending entry for one of them. Once register() has been called,
 * onUpdate matches each new pending entry against the recorded zones, and calls onSnapshotFailed
 * on the matching listeners from the shared ongoingSnapshots map. removeOperation stops the
 * tracking.
 */
package org.renvano.internal.snapshots.coordinator;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.distributionzones.rebalance.ZoneRebalanceUtil;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.EntryEvent;
import org.apache.ignite.internal.metastorage.WatchEvent;
import org.apache.ignite.internal.metastorage.WatchListener;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.Cursor;
import org.renvano.internal.snapshots.SnapshotException;
import org.renvano.internal.snapshots.SnapshotManagerContext;

/** Fails the ongoing snapshot operations whose zones get a pending rebalance entry. Zones are tracked per operation id. */
class SnapshotRebalanceWatch implements WatchListener {
    private static final IgniteLogger LOG = Loggers.forClass(SnapshotRebalanceWatch.class);

    private final SnapshotManagerContext context;
    /**
     * Shared with the caller and only read here; an operation with no listener in this map is
     * skipped.
     */
    private final Map<UUID, LocalSnapshotStateListener> ongoingSnapshots;
    /**
     * A concurrent map, because onUpdate streams over it while operations are added and removed.
     */
    private final Map<UUID, Set<Integer>> zoneIdsByOperationId = new ConcurrentHashMap<>();

    SnapshotRebalanceWatch(SnapshotManagerContext context, Map<UUID, LocalSnapshotStateListener> ongoingSnapshots) {
        this.context = context;
        this.ongoingSnapshots = ongoingSnapshots;
    }

    void register() {
        context.metaStorageManager().registerPrefixWatch(new ByteArray(ZoneRebalanceUtil.PENDING_ASSIGNMENTS_QUEUE_PREFIX_BYTES), this);
    }

    @Override
    public CompletableFuture<Void> onUpdate(WatchEvent event) {
        // When the node is stopping, the update is skipped and reported as done; leaveBusy runs
        // only after a successful enterBusy.
        if (!context.busyLock().enterBusy()) {
            LOG.debug("Skipping rebalance update because the node is stopping");

            return CompletableFutures.nullCompletedFuture();
        }

        try {
            for (EntryEvent entryEvent : event.entryEvents()) {
                Entry entry = entryEvent.newEntry();

                // Entries without a value, such as removals, do not fail anything.
                if (entry.value() != null) {
                    int zoneId = zoneId(entry.key());

                    // One pending entry can fail several operations that share its zone.
                    zoneIdsByOperationId.entrySet().stream()
                            .filter(e -> e.getValue().contains(zoneId))
                            .map(e -> ongoingSnapshots.get(e.getKey()))
                            .filter(listener -> listener != null)
                            .forEach(listener -> listener.onSnapshotFailed(context.nodeName(), "Rebalance detected, zoneId=" + zoneId));
                }
            }

            return CompletableFutures.nullCompletedFuture();
        } finally {
            context.busyLock().leaveBusy();
        }
    }

    /** Tracks the zones of the tables of the operation; fails if one of them is being rebalanced already. */
    void addOperation(UUID operationId, Collection<CatalogTableDescriptor> tableDescriptors) {
        // Zone ids are deduplicated, so two tables in zone 7 give the set {7}.
        Set<Integer> zoneIds = tableDescriptors.stream().map(CatalogTableDescriptor::zoneId).collect(Collectors.toSet());

        // Registered before the check, so a rebalance that starts right after it is still caught by the watch.
        zoneIdsByOperationId.put(operationId, zoneIds);

        // Reads every locally known revision under the prefix; the cursor is closed even when the
        // check throws.
        try (Cursor<Entry> entries = context.metaStorageManager().prefixLocally(
                new ByteArray(ZoneRebalanceUtil.PENDING_ASSIGNMENTS_QUEUE_PREFIX_BYTES), Long.MAX_VALUE)) {
            for (Entry entry : entries) {
                // Tombstones are ignored, matching the null-value check in onUpdate.
                if (!entry.tombstone() && zoneIds.contains(zoneId(entry.key()))) {
                    throw new SnapshotException("Rebalance detected, zoneId=" + zoneId(entry.key()));
                }
            }
        }
    }

    void removeOperation(UUID operationId) {
        zoneIdsByOperationId.remove(operationId);
    }

    /**
     * Keeps only the zone part of the zone partition id parsed from the key after the prefix.
     */
    private static int zoneId(byte[] key) {
        return ZoneRebalanceUtil.extractZonePartitionId(key, ZoneRebalanceUtil.PENDING_ASSIGNMENTS_QUEUE_PREFIX_BYTES).zoneId();
    }
}
