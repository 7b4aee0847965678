// Stand-in for the host platform's generated builder of UpdateAllCommand.
package org.apache.ignite.internal.partition.replicator.network.command;

import java.util.Map;
import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;

public interface UpdateAllCommandBuilder {
    UpdateAllCommandBuilder full(boolean full);

    UpdateAllCommandBuilder leaseStartTime(Long leaseStartTime);

    UpdateAllCommandBuilder messageRowsToUpdate(Map<UUID, TimedBinaryRowMessage> messageRowsToUpdate);

    UpdateAllCommandBuilder requiredCatalogVersion(int requiredCatalogVersion);

    UpdateAllCommandBuilder safeTime(HybridTimestamp safeTime);

    UpdateAllCommandBuilder tablePartitionId(TablePartitionIdMessage tablePartitionId);

    UpdateAllCommandBuilder txCoordinatorId(UUID txCoordinatorId);

    UpdateAllCommandBuilder txId(UUID txId);

    boolean full();

    Long leaseStartTime();

    Map<UUID, TimedBinaryRowMessage> messageRowsToUpdate();

    int requiredCatalogVersion();

    HybridTimestamp safeTime();

    TablePartitionIdMessage tablePartitionId();

    UUID txCoordinatorId();

    UUID txId();

    UpdateAllCommand build();
}
