/*
 * Decorates an UpdatesStorage by running a ThreadAssertions check before delegating each call with
 * unchanged arguments. Mutating methods (writes, commit, abort, both drops, RAFT state updates,
 * flush, lease update) use the write check. The two cursor reads use the read check and also wrap
 * the returned cursor in ThreadAssertingCursor, so iteration done after the call returns is
 * covered too. Getters for RAFT state and lease fields, and the committed-storage queries, forward
 * with no check. The constructor is package-private, so instances are made inside this package, as
 * ThreadAssertingSecondaryStorageBridge does.
 */
package org.apache.ignite.internal.secondarystoragebridge;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.storage.RowId;
import org.apache.ignite.internal.util.Cursor;
import org.apache.ignite.internal.worker.ThreadAssertingCursor;
import org.apache.ignite.internal.worker.ThreadAssertions;
import org.jetbrains.annotations.Nullable;

public class ThreadAssertingUpdatesStorage implements UpdatesStorage {
    private final UpdatesStorage storage;


    ThreadAssertingUpdatesStorage(UpdatesStorage storage) {
        this.storage = storage;
    }

    @Override
    public void onNewWrite(UUID txId, RowId rowId, BinaryRow row) {
        ThreadAssertions.assertThreadAllowsToWrite();

        storage.onNewWrite(txId, rowId, row);
    }

    @Override
    public void onTransactionAborted(UUID txId) {
        ThreadAssertions.assertThreadAllowsToWrite();

        storage.onTransactionAborted(txId);
    }

    @Override
    public void onTransactionCommitted(UUID txId, HybridTimestamp commitTimestamp) {
        ThreadAssertions.assertThreadAllowsToWrite();

        storage.onTransactionCommitted(txId, commitTimestamp);
    }

    /**
     * Bound-based drop; the same check applies to the collection overload below.
     */
    @Override
    public void dropTransactionData(HybridTimestamp upperBoundTimestamp, RowId upperBoundRowId) {
        ThreadAssertions.assertThreadAllowsToWrite();

        storage.dropTransactionData(upperBoundTimestamp, upperBoundRowId);
    }

    @Override
    public void dropTransactionData(Collection<TransactionInfo> ids) {
        ThreadAssertions.assertThreadAllowsToWrite();

        storage.dropTransactionData(ids);
    }

    @Override
    public long lastAppliedIndex() {
        // Can be read from several threads without assertions.
        return storage.lastAppliedIndex();
    }

    @Override
    public long lastAppliedTerm() {
        // Can be read from several threads without assertions.
        return storage.lastAppliedTerm();
    }

    /**
     * Setting RAFT state uses the write check even though the matching getters above skip it.
     */
    @Override
    public void lastApplied(long lastAppliedIndex, long lastAppliedTerm) {
        ThreadAssertions.assertThreadAllowsToWrite();

        storage.lastApplied(lastAppliedIndex, lastAppliedTerm);
    }

    @Override
    public void updateConfiguration(long lastAppliedIndex, long lastAppliedTerm, byte[] configuration) {
        ThreadAssertions.assertThreadAllowsToWrite();

        storage.updateConfiguration(lastAppliedIndex, lastAppliedTerm, configuration);
    }

    @Override
    public long persistedIndex() {
        // Can be read from several threads without assertions.
        return storage.persistedIndex();
    }

    @Override
    public byte @Nullable [] configuration() {
        // Can be read from several threads without assertions.
        return storage.configuration();
    }

    /**
     * The one-argument default in UpdatesStorage is not overridden; it calls this method with
     * MIN_VALUE as the lower bound, so it gets the same read check and cursor wrapping.
     */
    @Override
    public Cursor<TransactionInfo> getCommittedTransactionIds(HybridTimestamp lowerBound, HybridTimestamp upperBound) {
        ThreadAssertions.assertThreadAllowsToRead();

        return new ThreadAssertingCursor<>(storage.getCommittedTransactionIds(lowerBound, upperBound));
    }

    /**
     * A null rowId is forwarded as is, and the exclusive-start meaning is left entirely to the
     * wrapped storage.
     */
    @Override
    public Cursor<BinaryRowAndRowId> getTransactionData(UUID txId, @Nullable RowId rowId) {
        ThreadAssertions.assertThreadAllowsToRead();

        return new ThreadAssertingCursor<>(storage.getTransactionData(txId, rowId));
    }

    @Override
    public CompletableFuture<Void> flush() {
        ThreadAssertions.assertThreadAllowsToWrite();

        return storage.flush();
    }

    @Override
    public void updateLease(long leaseStartTime, UUID primaryReplicaNodeId, String primaryReplicaNodeName) {
        ThreadAssertions.assertThreadAllowsToWrite();

        storage.updateLease(leaseStartTime, primaryReplicaNodeId, primaryReplicaNodeName);
    }

    /**
     * Lease getters, like the RAFT getters, forward without any check.
     */
    @Override
    public long leaseStartTime() {
       return storage.leaseStartTime();
    }

    @Override
    public @Nullable UUID primaryReplicaNodeId() {
        return storage.primaryReplicaNodeId();
    }

    @Override
    public @Nullable String primaryReplicaNodeName() {
        return storage.primaryReplicaNodeName();
    }

    /**
     * This and the two committed-storage queries below forward unchecked, unlike the cursor reads,
     * so callers can poll them from any thread without tripping an assertion.
     */
    @Override
    public boolean hasOngoingTransactions(HybridTimestamp upperBound) {
        return storage.hasOngoingTransactions(upperBound);
    }

    @Override
    public boolean isCommitedStorageEmpty(HybridTimestamp lowerBound) {
        return storage.isCommitedStorageEmpty(lowerBound);
    }

    @Override
    public boolean isCommitedStorageLimitReached(HybridTimestamp lowerBound) {
        return storage.isCommitedStorageLimitReached(lowerBound);
    }
}
