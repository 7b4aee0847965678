package org.apache.ignite.internal.partition.replicator.network.raft;

import java.util.List;
import java.util.UUID;

import org.apache.ignite.internal.partition.replicator.network.replication.BinaryRowMessage;
import org.jetbrains.annotations.Nullable;

/**
 * Builder for the {@link SnapshotMvDataResponse.ResponseEntry}.
 */
public interface ResponseEntryBuilder {
    /**
     * Sets value for the {@link SnapshotMvDataResponse.ResponseEntry#commitPartitionId()} field.
     */
    ResponseEntryBuilder commitPartitionId(int commitPartitionId);

    /**
     * Returns value for the {@link SnapshotMvDataResponse.ResponseEntry#commitPartitionId()} field.
     */
    int commitPartitionId();

    /**
     * Sets value for the {@link SnapshotMvDataResponse.ResponseEntry#commitTableId()} field.
     */
    ResponseEntryBuilder commitTableId(@Nullable Integer commitTableId);

    /**
     * Returns value for the {@link SnapshotMvDataResponse.ResponseEntry#commitTableId()} field.
     */
    @Nullable Integer commitTableId();

    /**
     * Sets value for the {@link SnapshotMvDataResponse.ResponseEntry#rowId()} field.
     */
    ResponseEntryBuilder rowId(UUID rowId);

    /**
     * Returns value for the {@link SnapshotMvDataResponse.ResponseEntry#rowId()} field.
     */
    UUID rowId();

    /**
     * Sets value for the {@link SnapshotMvDataResponse.ResponseEntry#rowVersions()} field.
     */
    ResponseEntryBuilder rowVersions(List<BinaryRowMessage> rowVersions);

    /**
     * Returns value for the {@link SnapshotMvDataResponse.ResponseEntry#rowVersions()} field.
     */
    List<BinaryRowMessage> rowVersions();

    /**
     * Sets value for the {@link SnapshotMvDataResponse.ResponseEntry#timestamps()} field.
     */
    ResponseEntryBuilder timestamps(long[] timestamps);

    /**
     * Returns value for the {@link SnapshotMvDataResponse.ResponseEntry#timestamps()} field.
     */
    long[] timestamps();

    /**
     * Sets value for the {@link SnapshotMvDataResponse.ResponseEntry#txId()} field.
     */
    ResponseEntryBuilder txId(@Nullable UUID txId);

    /**
     * Returns value for the {@link SnapshotMvDataResponse.ResponseEntry#txId()} field.
     */
    @Nullable UUID txId();

    /**
     * Builds a new instance of {@link SnapshotMvDataResponse.ResponseEntry} using values set to this builder.
     */
    SnapshotMvDataResponse.ResponseEntry build();
}
