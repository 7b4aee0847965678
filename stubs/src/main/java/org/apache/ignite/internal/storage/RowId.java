// Stand-in for the host platform's row id in a partition storage.
package org.apache.ignite.internal.storage;

import java.util.Objects;
import java.util.UUID;

public final class RowId implements Comparable<RowId> {
    private final int partitionId;
    private final UUID uuid;

    public RowId(int partitionId) {
        this(partitionId, UUID.randomUUID());
    }

    public RowId(int partitionId, UUID uuid) {
        this.partitionId = partitionId;
        this.uuid = uuid;
    }

    public int partitionId() {
        return partitionId;
    }

    public UUID uuid() {
        return uuid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RowId && ((RowId) o).partitionId == partitionId && ((RowId) o).uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(partitionId, uuid);
    }

    public RowId(int partitionId, long mostSignificantBits, long leastSignificantBits) {
        this(partitionId, new UUID(mostSignificantBits, leastSignificantBits));
    }

    /** The greatest row id of the partition. */
    public static RowId highestRowId(int partitionId) {
        return new RowId(partitionId, new UUID(Long.MAX_VALUE, -1L));
    }

    public long mostSignificantBits() {
        return uuid.getMostSignificantBits();
    }

    public long leastSignificantBits() {
        return uuid.getLeastSignificantBits();
    }


    /** Orders by partition, then by the id's bits as unsigned numbers. */
    @Override
    public int compareTo(RowId o) {
        int cmp = Integer.compare(partitionId, o.partitionId);
        if (cmp == 0) {
            cmp = Long.compare(uuid.getMostSignificantBits(), o.uuid.getMostSignificantBits());
        }
        return cmp != 0 ? cmp : Long.compareUnsigned(uuid.getLeastSignificantBits(), o.uuid.getLeastSignificantBits());
    }
}
