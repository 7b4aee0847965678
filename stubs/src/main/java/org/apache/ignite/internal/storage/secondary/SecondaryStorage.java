// Stand-in for the host platform's secondary storage of a partition (a column store there): here its raft progress and
// committed group configuration, in memory.
package org.apache.ignite.internal.storage.secondary;

import org.jetbrains.annotations.Nullable;
import java.util.List;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;

public class SecondaryStorage {
    private volatile long lastAppliedIndex;

    private volatile long lastAppliedTerm;

    private volatile byte @Nullable [] raftNodeConfiguration;

    public long getLastAppliedIndex() {
        return lastAppliedIndex;
    }

    public long getLastAppliedTerm() {
        return lastAppliedTerm;
    }

    /** The committed raft group configuration in its serialized form, {@code null} if none was saved. */
    public byte @Nullable [] getRaftNodeConfiguration() {
        return raftNodeConfiguration;
    }

    public synchronized void setLastApplied(long index, long term) {
        lastAppliedIndex = index;
        lastAppliedTerm = term;
    }

    public void saveRaftNodeConfiguration(byte[] configuration) {
        raftNodeConfiguration = configuration.clone();
    }

    private volatile TimestampAndRowId lastPersistedRow = new TimestampAndRowId(HybridTimestamp.MIN_VALUE, null);

    /** Writes the rows of a transaction committed at the timestamp: the stand-in keeps only how far it got. */
    public void writeBatch(List<BinaryRowAndRowId> rows, HybridTimestamp commitTimestamp) {
        if (!rows.isEmpty()) {
            lastPersistedRow = new TimestampAndRowId(commitTimestamp, rows.get(rows.size() - 1).rowId());
        }
    }

    /** The last row the storage has persisted. */
    public TimestampAndRowId getLastPersistedRow() {
        return lastPersistedRow;
    }
}
