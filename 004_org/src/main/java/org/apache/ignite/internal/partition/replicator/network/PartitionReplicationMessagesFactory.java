/*
 * Gathers the builder entry points for partition replication messages in one class: each method
 * takes no arguments and returns whatever the static builder() of the matching Impl class gives
 * back. The class declares no fields, so one instance can be shared by any number of callers, and
 * no method here depends on an earlier call. Each builder type is imported next to its Impl from
 * the same package: command, disaster, message, raft or replication. To add a message type, add
 * its Builder and Impl imports and one more method of the same one-line form.
 */
package org.apache.ignite.internal.partition.replicator.network;

import org.apache.ignite.internal.partition.replicator.network.command.BuildIndexCommandBuilder;
import org.apache.ignite.internal.partition.replicator.network.command.BuildIndexCommandImpl;
import org.apache.ignite.internal.partition.replicator.network.command.FinishTxCommandBuilder;
import org.apache.ignite.internal.partition.replicator.network.command.FinishTxCommandImpl;
import org.apache.ignite.internal.partition.replicator.network.command.TimedBinaryRowMessageBuilder;
import org.apache.ignite.internal.partition.replicator.network.command.TimedBinaryRowMessageImpl;
import org.apache.ignite.internal.partition.replicator.network.command.UpdateAllCommandBuilder;
import org.apache.ignite.internal.partition.replicator.network.command.UpdateAllCommandImpl;
import org.apache.ignite.internal.partition.replicator.network.command.UpdateCommandBuilder;
import org.apache.ignite.internal.partition.replicator.network.command.UpdateCommandImpl;
import org.apache.ignite.internal.partition.replicator.network.command.UpdateMinimumActiveTxBeginTimeCommandBuilder;
import org.apache.ignite.internal.partition.replicator.network.command.UpdateMinimumActiveTxBeginTimeCommandImpl;
import org.apache.ignite.internal.partition.replicator.network.command.WriteIntentSwitchCommandBuilder;
import org.apache.ignite.internal.partition.replicator.network.command.WriteIntentSwitchCommandImpl;
import org.apache.ignite.internal.partition.replicator.network.disaster.LocalPartitionStateMessageBuilder;
import org.apache.ignite.internal.partition.replicator.network.disaster.LocalPartitionStateMessageImpl;
import org.apache.ignite.internal.partition.replicator.network.disaster.LocalPartitionStatesRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.disaster.LocalPartitionStatesRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.disaster.LocalPartitionStatesResponseBuilder;
import org.apache.ignite.internal.partition.replicator.network.disaster.LocalPartitionStatesResponseImpl;
import org.apache.ignite.internal.partition.replicator.network.message.HasDataRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.message.HasDataRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.message.HasDataResponseBuilder;
import org.apache.ignite.internal.partition.replicator.network.message.HasDataResponseImpl;
import org.apache.ignite.internal.partition.replicator.network.raft.PartitionSnapshotMetaBuilder;
import org.apache.ignite.internal.partition.replicator.network.raft.PartitionSnapshotMetaImpl;
import org.apache.ignite.internal.partition.replicator.network.raft.ResponseEntryBuilder;
import org.apache.ignite.internal.partition.replicator.network.raft.ResponseEntryImpl;
import org.apache.ignite.internal.partition.replicator.network.raft.SnapshotMetaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.raft.SnapshotMetaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.raft.SnapshotMetaResponseBuilder;
import org.apache.ignite.internal.partition.replicator.network.raft.SnapshotMetaResponseImpl;
import org.apache.ignite.internal.partition.replicator.network.raft.SnapshotMvDataRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.raft.SnapshotMvDataRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.raft.SnapshotMvDataResponseBuilder;
import org.apache.ignite.internal.partition.replicator.network.raft.SnapshotMvDataResponseImpl;
import org.apache.ignite.internal.partition.replicator.network.raft.SnapshotTxDataRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.raft.SnapshotTxDataRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.raft.SnapshotTxDataResponseBuilder;
import org.apache.ignite.internal.partition.replicator.network.raft.SnapshotTxDataResponseImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.BinaryRowMessageBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.BinaryRowMessageImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.BinaryTupleMessageBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.BinaryTupleMessageImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.BuildIndexReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.BuildIndexReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ContinuousQueryScanRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ContinuousQueryScanRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.DcrWriteMultiRowReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.DcrWriteMultiRowReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.GetEstimatedSizeRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.GetEstimatedSizeRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyDirectMultiRowReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyDirectMultiRowReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyDirectSingleRowReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyDirectSingleRowReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyIntervalScanRetrieveBatchReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyMultiRowPkReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyMultiRowPkReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyScanRetrieveBatchReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyScanRetrieveBatchReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlySingleRowPkReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlySingleRowPkReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyStorageOperationReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyStorageOperationReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteMultiRowPkReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteMultiRowPkReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteMultiRowReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteMultiRowReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteScanRetrieveBatchReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteScanRetrieveBatchReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteSingleRowPkReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteSingleRowPkReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteSingleRowReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteSingleRowReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteSwapRowReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteSwapRowReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.ScanCloseReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.ScanCloseReplicaRequestImpl;
import org.apache.ignite.internal.partition.replicator.network.replication.UpdateMinimumActiveTxBeginTimeReplicaRequestBuilder;
import org.apache.ignite.internal.partition.replicator.network.replication.UpdateMinimumActiveTxBeginTimeReplicaRequestImpl;

/**
 * A factory for producing POJO messages for the partition replication module.
 */
public class PartitionReplicationMessagesFactory {

    /**
     * Nothing is set on the builder before it is returned, so whatever the row message carries
     * comes only from the caller's own calls on the returned builder.
     */
    public BinaryRowMessageBuilder binaryRowMessage() {
        return BinaryRowMessageImpl.builder();
    }

    /**
     * The timed row builder comes from the command package, while the plain row builder above
     * comes from replication, so the two are separate types despite their similar names.
     */
    public TimedBinaryRowMessageBuilder timedBinaryRowMessage() {
        return TimedBinaryRowMessageImpl.builder();
    }

    /**
     * Like the row builder, the tuple builder comes from the replication package and is handed
     * over exactly as BinaryTupleMessageImpl.builder() produces it.
     */
    public BinaryTupleMessageBuilder binaryTupleMessage() {
        return BinaryTupleMessageImpl.builder();
    }

    /**
     * Read-write and read-only forms of a request each get their own method and builder type here,
     * so the caller chooses the variant by choosing the method.
     */
    public ReadWriteSingleRowReplicaRequestBuilder readWriteSingleRowReplicaRequest() {
        return ReadWriteSingleRowReplicaRequestImpl.builder();
    }

    /**
     * The read-only direct single-row builder is a separate type from the read-write one above;
     * neither method refers to the other.
     */
    public ReadOnlyDirectSingleRowReplicaRequestBuilder readOnlyDirectSingleRowReplicaRequest() {
        return ReadOnlyDirectSingleRowReplicaRequestImpl.builder();
    }

    /**
     * The single-row Pk variants pair up the same way: this method builds the read-write form and
     * the next one builds the read-only form.
     */
    public ReadWriteSingleRowPkReplicaRequestBuilder readWriteSingleRowPkReplicaRequest() {
        return ReadWriteSingleRowPkReplicaRequestImpl.builder();
    }

    /**
     * The factory adds no defaults, so any field the read-only Pk request carries must be set by
     * the caller on the returned builder.
     */
    public ReadOnlySingleRowPkReplicaRequestBuilder readOnlySingleRowPkReplicaRequest() {
        return ReadOnlySingleRowPkReplicaRequestImpl.builder();
    }

    /**
     * The multi-row request builders mirror the single-row ones: the read-write form here, then
     * the read-only direct form below.
     */
    public ReadWriteMultiRowReplicaRequestBuilder readWriteMultiRowReplicaRequest() {
        return ReadWriteMultiRowReplicaRequestImpl.builder();
    }

    /**
     * Delegates to ReadOnlyDirectMultiRowReplicaRequestImpl.builder() without keeping any
     * reference to the builder it returns.
     */
    public ReadOnlyDirectMultiRowReplicaRequestBuilder readOnlyDirectMultiRowReplicaRequest() {
        return ReadOnlyDirectMultiRowReplicaRequestImpl.builder();
    }

    /**
     * The multi-row Pk builders also come in a read-write and read-only pair, each with its own
     * Impl.
     */
    public ReadWriteMultiRowPkReplicaRequestBuilder readWriteMultiRowPkReplicaRequest() {
        return ReadWriteMultiRowPkReplicaRequestImpl.builder();
    }

    /**
     * Nothing links this builder to the read-write Pk builder above; each comes from a separate
     * static builder() call.
     */
    public ReadOnlyMultiRowPkReplicaRequestBuilder readOnlyMultiRowPkReplicaRequest() {
        return ReadOnlyMultiRowPkReplicaRequestImpl.builder();
    }

    /**
     * The scan-close request has one builder only, with no read-only or read-write split in this
     * factory.
     */
    public ScanCloseReplicaRequestBuilder scanCloseReplicaRequest() {
        return ScanCloseReplicaRequestImpl.builder();
    }

    /**
     * This replica request and updateMinimumActiveTxBeginTimeCommand further down have similar
     * names but differ in package (replication and command) and in builder type, so a caller must
     * pick the one its target expects.
     */
    public UpdateMinimumActiveTxBeginTimeReplicaRequestBuilder updateMinimumActiveTxBeginTimeReplicaRequest() {
        return UpdateMinimumActiveTxBeginTimeReplicaRequestImpl.builder();
    }

    /**
     * As with the minimum-time pair, the index build request here and buildIndexCommand below are
     * separate types from the replication and command packages.
     */
    public BuildIndexReplicaRequestBuilder buildIndexReplicaRequest() {
        return BuildIndexReplicaRequestImpl.builder();
    }

    /**
     * The scan batch builders come in three forms: read-write here, and read-only and read-only
     * interval below, each from its own Impl.
     */
    public ReadWriteScanRetrieveBatchReplicaRequestBuilder readWriteScanRetrieveBatchReplicaRequest() {
        return ReadWriteScanRetrieveBatchReplicaRequestImpl.builder();
    }

    /**
     * The read-only scan batch builder is returned as produced, with no fields filled in by the
     * factory.
     */
    public ReadOnlyScanRetrieveBatchReplicaRequestBuilder readOnlyScanRetrieveBatchReplicaRequest() {
        return ReadOnlyScanRetrieveBatchReplicaRequestImpl.builder();
    }

    /**
     * A separate builder from the scan and row requests around it; this factory draws no link
     * between them.
     */
    public ReadOnlyStorageOperationReplicaRequestBuilder readOnlyStorageOperationReplicaRequest() {
        return ReadOnlyStorageOperationReplicaRequestImpl.builder();
    }

    /**
     * The interval form is a distinct type from the plain read-only scan batch builder two methods
     * above, not a setting on it.
     */
    public ReadOnlyIntervalScanRetrieveBatchReplicaRequestBuilder readOnlyIntervalScanRetrieveBatchReplicaRequest() {
        return ReadOnlyIntervalScanRetrieveBatchReplicaRequestImpl.builder();
    }

    /**
     * The only builder here whose name starts with Dcr; it comes from the replication package like
     * the other replica requests.
     */
    public DcrWriteMultiRowReplicaRequestBuilder dcrWriteMultiRowReplicaRequest() {
        return DcrWriteMultiRowReplicaRequestImpl.builder();
    }

    /**
     * Request and response builders for the same exchange are separate types from the raft
     * package: one method builds the request, the paired method after it builds the reply.
     */
    public SnapshotMvDataRequestBuilder snapshotMvDataRequest() {
        return SnapshotMvDataRequestImpl.builder();
    }

    /**
     * Pairs with snapshotMvDataRequest above; the factory does not carry any value from a request
     * into the response builder, so the caller copies what it needs.
     */
    public SnapshotMvDataResponseBuilder snapshotMvDataResponse() {
        return SnapshotMvDataResponseImpl.builder();
    }

    /**
     * The tx-data request and response form a second raft pair, built the same way as the MV-data
     * pair above.
     */
    public SnapshotTxDataRequestBuilder snapshotTxDataRequest() {
        return SnapshotTxDataRequestImpl.builder();
    }

    /**
     * Builds the reply to snapshotTxDataRequest; as with the other pairs, nothing is shared
     * between the two builders here.
     */
    public SnapshotTxDataResponseBuilder snapshotTxDataResponse() {
        return SnapshotTxDataResponseImpl.builder();
    }

    /**
     * Swap-row builder from the replication package, separate from the single-row read-write
     * builder despite the similar name.
     */
    public ReadWriteSwapRowReplicaRequestBuilder readWriteSwapRowReplicaRequest() {
        return ReadWriteSwapRowReplicaRequestImpl.builder();
    }

    /**
     * The continuous-query scan builder is returned as produced by
     * ContinuousQueryScanRequestImpl.builder(), with nothing set on it.
     */
    public ContinuousQueryScanRequestBuilder continuousQueryScanRequest() {
        return ContinuousQueryScanRequestImpl.builder();
    }

    /**
     * Only a request builder exists here for the estimated size; this factory has no matching
     * response method.
     */
    public GetEstimatedSizeRequestBuilder getEstimatedSizeRequest() {
        return GetEstimatedSizeRequestImpl.builder();
    }

    /**
     * The command builders from here through updateAllCommand all come from the command package,
     * unlike the replica requests above.
     */
    public UpdateMinimumActiveTxBeginTimeCommandBuilder updateMinimumActiveTxBeginTimeCommand() {
        return UpdateMinimumActiveTxBeginTimeCommandImpl.builder();
    }

    public WriteIntentSwitchCommandBuilder writeIntentSwitchCommand() {
        return WriteIntentSwitchCommandImpl.builder();
    }

    /**
     * The command counterpart to buildIndexReplicaRequest, kept as a separate builder type.
     */
    public BuildIndexCommandBuilder buildIndexCommand() {
        return BuildIndexCommandImpl.builder();
    }

    public FinishTxCommandBuilder finishTxCommand() {
        return FinishTxCommandImpl.builder();
    }

    /**
     * updateCommand and updateAllCommand are separate builder types; this factory does not convert
     * one into the other.
     */
    public UpdateCommandBuilder updateCommand() {
        return UpdateCommandImpl.builder();
    }

    public UpdateAllCommandBuilder updateAllCommand() {
        return UpdateAllCommandImpl.builder();
    }

    /**
     * The has-data request and response come from the message package and pair up as request then
     * reply.
     */
    public HasDataRequestBuilder hasDataRequest() {
        return HasDataRequestImpl.builder();
    }

    public HasDataResponseBuilder hasDataResponse() {
        return HasDataResponseImpl.builder();
    }

    /**
     * The three disaster-package builders work together: a state message builder for entries, then
     * request and response builders for the exchange that carries them.
     */
    public LocalPartitionStateMessageBuilder localPartitionStateMessage() {
        return LocalPartitionStateMessageImpl.builder();
    }

    public LocalPartitionStatesRequestBuilder localPartitionStatesRequest() {
        return LocalPartitionStatesRequestImpl.builder();
    }

    /**
     * The response builder is separate from the state message builder above, so each state entry
     * is built on its own through localPartitionStateMessage.
     */
    public LocalPartitionStatesResponseBuilder localPartitionStatesResponse() {
        return LocalPartitionStatesResponseImpl.builder();
    }

    /**
     * Snapshot meta request and response form another raft pair, built like the MV-data and
     * tx-data pairs.
     */
    public SnapshotMetaRequestBuilder snapshotMetaRequest() {
        return SnapshotMetaRequestImpl.builder();
    }

    public SnapshotMetaResponseBuilder snapshotMetaResponse() {
        return SnapshotMetaResponseImpl.builder();
    }

    /**
     * The response entry and partition snapshot meta builders also come from the raft package;
     * each is returned without anything set on it.
     */
    public ResponseEntryBuilder responseEntry() {
        return ResponseEntryImpl.builder();
    }

    public PartitionSnapshotMetaBuilder partitionSnapshotMeta() {
        return PartitionSnapshotMetaImpl.builder();
    }
}
