package org.apache.ignite.internal.secondarystoragebridge;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.storage.RowId;
import org.apache.ignite.internal.util.Cursor;
import org.jetbrains.annotations.Nullable;

/**
 * Commit-aware buffer.
 */
public interface UpdatesStorage {
    /**
     * Called when any write on the row happens.
     *
     * <p>Prerequisite: operations performed during {@link #onTransactionCommitted(UUID, HybridTimestamp)} or
     * {@link #onTransactionAborted(UUID)} for the corresponding transaction must be complete before {@link #onNewWrite(UUID, RowId,
     * BinaryRow)} invocation for the given transaction, otherwise it may result is corrupted state of the storage.
     *
     * <p>Terminology note: "write" means to add or remove a certain row, {@code row == null} indicates a removal.
     *
     * @param txId Transaction id.
     * @param rowId Row id.
     * @param row Binary representation.
     */
    void onNewWrite(UUID txId, RowId rowId, BinaryRow row);

    /**
     * Called when some transaction was aborted.
     *
     * @param txId Transaction id.
     */
    void onTransactionAborted(UUID txId);

    /**
     * Commits data for a specific transaction.
     *
     * <p>Prerequisite: operations performed during {@link #onTransactionCommitted(UUID, HybridTimestamp)} or
     * {@link #onTransactionAborted(UUID)} for the corresponding transaction must be complete before {@link #onNewWrite(UUID, RowId,
     * BinaryRow)} invocation for the given transaction, otherwise it may result is corrupted state of the storage.
     *
     * @param txId Transaction id.
     * @param commitTimestamp Associated commit timestamp.
     */
    void onTransactionCommitted(UUID txId, HybridTimestamp commitTimestamp);

    /**
     * Removes data up to the given timestamp inclusive.
     *
     * @param upperBoundTimestamp Upper bound timestamp.
     * @param upperBoundRowId Upper bound row id.
     */
    void dropTransactionData(HybridTimestamp upperBoundTimestamp, RowId upperBoundRowId);

    /**
     * Removes buffered data of the given transactions.
     */
    void dropTransactionData(Collection<TransactionInfo> ids);

    /**
     * Get last applied index from RAFT snapshot.
     */
    long lastAppliedIndex();

    /**
     * Get last applied term from RAFT snapshot.
     */
    long lastAppliedTerm();

    /**
     * Update the with a new lastAppliedIndex and lastAppliedTerm.
     *
     * @param lastAppliedIndex the new lastAppliedIndex
     * @param lastAppliedTerm  the new lastAppliedTerm
     */
    void lastApplied(long lastAppliedIndex, long lastAppliedTerm);

    /**
     * Update the RAFT configuration concurrently with the new lastAppliedIndex and lastAppliedTerm.
     *
     * @param lastAppliedIndex the new lastAppliedIndex
     * @param lastAppliedTerm  the new lastAppliedTerm
     * @param configuration    the new configuration
     */
    void updateConfiguration(long lastAppliedIndex, long lastAppliedTerm, byte[] configuration);

    /**
     * Get latest index of persisted raft log.
     */
    long persistedIndex();

    /**
     * Returns RAFT configuration to store in snapshot metadata.
     */
    byte @Nullable [] configuration();

    /**
     * Returns cursor over committed transaction IDs. Bounds are applicable to the commit timestamp.
     *
     * <p>Prerequisite: operations performed during {@link #onTransactionCommitted(UUID, HybridTimestamp)} or
     * {@link #onTransactionAborted(UUID)} for the corresponding transaction must be complete before {@link #getCommittedTransactionIds(HybridTimestamp, HybridTimestamp)} invocation, otherwise returned value may be corrupted.
     *
     * @param upperBound Upper bound.
     * @return Cursor received over committed transaction IDs.
     */
    default Cursor<TransactionInfo> getCommittedTransactionIds(HybridTimestamp upperBound) {
        return getCommittedTransactionIds(HybridTimestamp.MIN_VALUE, upperBound);
    }

    /**
     * Returns cursor over committed transaction IDs. Bounds are applicable to the commit timestamp.
     *
     * <p>Prerequisite: operations performed during {@link #onTransactionCommitted(UUID, HybridTimestamp)} or
     * {@link #onTransactionAborted(UUID)} for the corresponding transaction must be complete before {@link #getCommittedTransactionIds(HybridTimestamp, HybridTimestamp)} invocation, otherwise returned value may be corrupted.
     *
     * @param lowerBound Lower bound.
     * @param upperBound Upper bound.
     * @return Cursor received over committed transaction IDs.
     */
    Cursor<TransactionInfo> getCommittedTransactionIds(HybridTimestamp lowerBound, HybridTimestamp upperBound);

    /**
     * Returns cursor over transaction data.
     *
     * <p>Prerequisite: operations performed during {@link #onTransactionCommitted(UUID, HybridTimestamp)} or
     * {@link #onTransactionAborted(UUID)} for the corresponding transaction must be complete before {@link #getTransactionData(UUID, RowId)} invocation, otherwise returned value may be corrupted.
     *
     * @param txId Transaction id.
     * @param rowIdExclusive Row id exclusive, transaction data of which will be skipped in corresponding transaction.
     * @return Cursor received over binary rows and row ids corresponding to them.
     */
    Cursor<BinaryRowAndRowId> getTransactionData(UUID txId, @Nullable RowId rowIdExclusive);

    /**
     * Flushes the storage.
     */
    CompletableFuture<Void> flush();

    /**
     * Updates lease information.
     */
    void updateLease(long leaseStartTime, UUID primaryReplicaNodeId, String primaryReplicaNodeName);

    /**
     * Returns the lease start time, {@code 0} if there has not been a lease before.
     */
    long leaseStartTime();

    /**
     * Returns the id of the node that is currently the primary replica, {@code null} if there has not been a lease before.
     */
    @Nullable UUID primaryReplicaNodeId();

    /**
     * Returns the name of the node that is currently the primary replica, {@code null} if there has not been a lease before.
     */
    @Nullable String primaryReplicaNodeName();

    /**
     * Checks whether the storage contains transactions that fall into the given interval (upperBound, +inf)
     *
     * @param upperBound upper bound timestamp
     *
     * @return True, if the storage contains transactions that fall into the given interval
     */
    boolean hasOngoingTransactions(HybridTimestamp upperBound);

    /**
     * Returns true when no committed transactions are buffered after lowerBound.
     * BackgroundDataProcessor skips copying in that case.
     */
    boolean isCommitedStorageEmpty(HybridTimestamp lowerBound);

    /**
     * Returns true when the committed buffer after lowerBound has reached its limit.
     * BackgroundDataProcessor then copies everything committed, ignoring the requested bound.
     */
    boolean isCommitedStorageLimitReached(HybridTimestamp lowerBound);
}
