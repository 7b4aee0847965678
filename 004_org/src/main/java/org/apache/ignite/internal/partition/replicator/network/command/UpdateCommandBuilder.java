/*
 * Declares setter and getter pairs for assembling an UpdateCommand that carries one row message
 * plus a separate rowUuid, rather than UpdateAllCommand's UUID-keyed map. Each setter returns the
 * builder so calls chain, and UpdateCommandDeserializer fills one field per step before build is
 * called.
 */
package org.apache.ignite.internal.partition.replicator.network.command;

import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.replicator.message.TablePartitionIdMessage;
import org.jetbrains.annotations.Nullable;

/**
 * Builder for {@link UpdateCommand}.
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public interface UpdateCommandBuilder {
    UpdateCommandBuilder full(boolean full);

    boolean full();

    // Only leaseStartTime, messageRowToUpdate and safeTime are marked nullable; the other
    // object-typed values carry no such mark.
    UpdateCommandBuilder leaseStartTime(@Nullable Long leaseStartTime);

    @Nullable Long leaseStartTime();

    UpdateCommandBuilder messageRowToUpdate(@Nullable TimedBinaryRowMessage messageRowToUpdate);

    @Nullable TimedBinaryRowMessage messageRowToUpdate();

    UpdateCommandBuilder requiredCatalogVersion(int requiredCatalogVersion);

    int requiredCatalogVersion();

    UpdateCommandBuilder rowUuid(UUID rowUuid);

    UUID rowUuid();

    UpdateCommandBuilder safeTime(@Nullable HybridTimestamp safeTime);

    @Nullable HybridTimestamp safeTime();

    UpdateCommandBuilder tablePartitionId(TablePartitionIdMessage tablePartitionId);

    TablePartitionIdMessage tablePartitionId();

    UpdateCommandBuilder txCoordinatorId(UUID txCoordinatorId);

    UUID txCoordinatorId();

    UpdateCommandBuilder txId(UUID txId);

    UUID txId();

    UpdateCommand build();
}
