package org.renvano.internal.snapshots;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.metastorage.dsl.Conditions;
import org.apache.ignite.internal.metastorage.dsl.Operations;
import org.apache.ignite.internal.replicator.TablePartitionId;

/**
 * Picks one node per partition of a single-copy snapshot: the first node that puts its name under the partition's key in the Meta
 * Storage writes the partition, the others skip it.
 */
class PartitionResponsibilityTrigger {
    private static final String KEY_PREFIX = "renvano.snapshot.responsibility.";

    private final SnapshotManagerContext context;

    private final UUID snapshotId;

    PartitionResponsibilityTrigger(SnapshotManagerContext context, UUID snapshotId) {
        this.context = context;
        this.snapshotId = snapshotId;
    }

    /** Future of {@code true} when this node has become responsible for the partition. */
    CompletableFuture<Boolean> tryBecomeResponsible(TablePartitionId partitionId) {
        ByteArray key = new ByteArray(KEY_PREFIX + snapshotId + "." + partitionId.tableId() + "_" + partitionId.partitionId());

        return context.metaStorageManager().invoke(
                Conditions.notExists(key),
                Operations.put(key, context.nodeName().getBytes(StandardCharsets.UTF_8)),
                Operations.noop()
        );
    }
}
