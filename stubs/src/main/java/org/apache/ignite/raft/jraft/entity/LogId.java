// Stand-in for the host platform's raft log position (index and term).
package org.apache.ignite.raft.jraft.entity;

import java.util.Objects;

/**
 * JRaft's LogId is mutable and Comparable; this one has final fields and no ordering.
 */
public class LogId {
    private final long index;

    private final long term;

    public LogId(long index, long term) {
        this.index = index;
        this.term = term;
    }

    public long getIndex() {
        return index;
    }

    public long getTerm() {
        return term;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LogId && ((LogId) o).index == index && ((LogId) o).term == term;
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, term);
    }
}
