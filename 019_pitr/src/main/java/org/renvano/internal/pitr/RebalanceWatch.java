/*
 * Fails PITR operations when a rebalance touches a zone that holds one of their tables.
 * addOperation stores the zone ids of an operation's tables and checks the local meta storage for
 * pending assignment entries that already exist in those zones, throwing if it finds one. After
 * register, each new non-null key under the pending assignments queue prefix is mapped to its zone
 * id. Every operation whose set holds that id and that is still present in the shared
 * ongoingOperations map then gets onFail. removeOperation stops further reports for an operation.
 */
package org.renvano.internal.pitr;

import java.util.List;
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
import org.apache.ignite.internal.replicator.ZonePartitionId;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.Cursor;
import org.renvano.internal.pitr.exception.PitrException;
import org.renvano.internal.pitr.metastorage.PitrLocalStateWatch;

class RebalanceWatch implements WatchListener {
    private static final IgniteLogger LOG = Loggers.forClass(RebalanceWatch.class);

    private final PitrManagerContext context;
    /**
     * Owned and filled by the caller; read here only to find the local state watch to fail.
     */
    private final Map<UUID, PitrLocalStateWatch> ongoingOperations;
    /**
     * Zone ids per operation, written by addOperation and removeOperation and read from watch
     * callbacks, hence a concurrent map.
     */
    private final Map<UUID, Set<Integer>> objectIdsByOperationId = new ConcurrentHashMap<>();

    RebalanceWatch(PitrManagerContext context, Map<UUID, PitrLocalStateWatch> ongoingOperations) {
        this.context = context;
        this.ongoingOperations = ongoingOperations;
    }

    /**
     * Events arrive only after this call; it watches every key under the pending assignments queue
     * prefix.
     */
    void register() {
        context.metaStorageManager().registerPrefixWatch(
                new ByteArray(ZoneRebalanceUtil.PENDING_ASSIGNMENTS_QUEUE_PREFIX_BYTES),
                this
        );
    }

    @Override
    public CompletableFuture<Void> onUpdate(WatchEvent event) {
        // Once close has blocked the lock, events are dropped instead of touching state that is
        // being shut down.
        if (!context.busyLock().enterBusy()) {
            LOG.debug("Skipping Global PITR state update because the node is stopping");

            return CompletableFutures.nullCompletedFuture();
        }
        try {
            for (EntryEvent entryEvent : event.entryEvents()) {
                Entry entry = entryEvent.newEntry();

                // A null new value means the key was removed, which does not signal a new
                // rebalance.
                if (entry.value() != null) {
                    processNewStateEntry(entry.key());
                }
            }

            // Always completes at once; conflicts are reported through onFail, not through the
            // returned future.
            return CompletableFutures.nullCompletedFuture();
        } finally {
            context.busyLock().leaveBusy();
        }
    }

    private void processNewStateEntry(byte[] key) {
        ZonePartitionId zonePartitionId = ZoneRebalanceUtil.extractZonePartitionId(key,
                ZoneRebalanceUtil.PENDING_ASSIGNMENTS_QUEUE_PREFIX_BYTES);
        // This object id is compared with the zone ids stored by addOperation.
        int objectId = zonePartitionId.objectId();

        // One event can fail several operations: if operation A holds zones {3, 5} and B holds
        // {5}, a pending entry for zone 5 fails both, while operations already gone from
        // ongoingOperations are skipped.
        objectIdsByOperationId.entrySet()
                .stream()
                .filter(e -> e.getValue().contains(objectId))
                .map(e -> ongoingOperations.get(e.getKey()))
                .filter(localStateWatch -> localStateWatch != null)
                .forEach(localStateWatch -> localStateWatch.onFail(context.nodeName(), "Rebalance detected, objectId=" + objectId));
    }

    void removeOperation(UUID operationId) {
        objectIdsByOperationId.remove(operationId);
    }

    void addOperation(UUID operationId, List<CatalogTableDescriptor> tableDescriptors) {
        // Tables in the same zone collapse into one id; three tables in zones 4, 4 and 7 give {4,
        // 7}.
        Set<Integer> objectIds = tableDescriptors.stream()
                .map(CatalogTableDescriptor::zoneId)
                .collect(Collectors.toSet());

        // Registering before the scan lets onUpdate also catch a pending entry that is written
        // while the scan runs.
        objectIdsByOperationId.put(operationId, objectIds);

        validateNoActiveRebalance(objectIds);
    }

    private void validateNoActiveRebalance(Set<Integer> objectIds) {
        ByteArray prefix = new ByteArray(ZoneRebalanceUtil.PENDING_ASSIGNMENTS_QUEUE_PREFIX_BYTES);
        // Long.MAX_VALUE reads at the latest locally known revision; try-with-resources closes the
        // cursor even when the check throws.
        try (Cursor<Entry> entries = context.metaStorageManager().prefixLocally(prefix, Long.MAX_VALUE)) {
            for (Entry entry : entries) {
                // Deleted keys leave tombstones, and these do not mean that a rebalance is
                // pending.
                if (entry.tombstone()) {
                    continue;
                }

                ZonePartitionId zonePartitionId = ZoneRebalanceUtil.extractZonePartitionId(entry.key(),
                        ZoneRebalanceUtil.PENDING_ASSIGNMENTS_QUEUE_PREFIX_BYTES);
                int objectId = zonePartitionId.objectId();

                if (objectIds.contains(objectId)) {
                    // Throws on the first match, and the exception propagates out of addOperation.
                    throw new PitrException("Rebalance detected, objectId=" + objectId);
                }
            }
        }
    }
}
