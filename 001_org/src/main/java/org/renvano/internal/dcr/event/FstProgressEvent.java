/*
 * Value that holds, for one table's full state copy, how many entries have been copied so far and
 * how many there are in all.
 */
package org.renvano.internal.dcr.event;

/** Progress of the full state copy of a table. */
public class FstProgressEvent {
    private final long replicatedEntries;

    private final long totalEntriesCount;

    public FstProgressEvent(long replicatedEntries, long totalEntriesCount) {
        this.replicatedEntries = replicatedEntries;
        this.totalEntriesCount = totalEntriesCount;
    }

    public long replicatedEntries() {
        return replicatedEntries;
    }

    public long totalEntriesCount() {
        return totalEntriesCount;
    }
}
