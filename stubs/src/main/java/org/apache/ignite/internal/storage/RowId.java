// Stand-in for the host platform's row id in a partition storage.
package org.apache.ignite.internal.storage;

import java.util.Objects;
import java.util.UUID;

public final class RowId {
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

    public long mostSignificantBits() {
        return uuid.getMostSignificantBits();
    }

    public long leastSignificantBits() {
        return uuid.getLeastSignificantBits();
    }
}
