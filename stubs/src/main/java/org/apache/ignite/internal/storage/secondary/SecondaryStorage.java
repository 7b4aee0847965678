// Stand-in for the host platform's secondary storage of a partition (a column store there): here its raft progress and
// committed group configuration, in memory.
package org.apache.ignite.internal.storage.secondary;

import org.jetbrains.annotations.Nullable;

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
}
