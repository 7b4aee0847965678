// Stand-in for the host platform's network message UpdateAllCommand (the getters of its generated UpdateAllCommandImpl).
package org.apache.ignite.internal.partition.replicator.network.command;

import java.util.Map;
import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;

public interface UpdateAllCommand extends NetworkMessage {
    boolean full();

    Long leaseStartTime();

    Map<UUID, TimedBinaryRowMessage> messageRowsToUpdate();

    void requiredCatalogVersion(int requiredCatalogVersion);

    int requiredCatalogVersion();

    void safeTime(HybridTimestamp safeTime);

    HybridTimestamp safeTime();

    TablePartitionIdMessage tablePartitionId();

    UUID txCoordinatorId();

    UUID txId();
}
