package org.renvano.internal.snapshots;

import java.util.ArrayList;
import java.util.List;

import org.apache.ignite.internal.storage.RowId;
import org.apache.ignite.internal.storage.tombstones.Tombstone;
import org.apache.ignite.internal.util.Cursor;
import org.jetbrains.annotations.Nullable;

/** Hands out the tombstones of a partition in row id order, interleaved with the rows written to a snapshot. */
class TableTombstoneResolver implements AutoCloseable {
    private final Cursor<Tombstone> cursor;

    private @Nullable Tombstone next;

    TableTombstoneResolver(Cursor<Tombstone> cursor) {
        this.cursor = cursor;
        next = nextTombstone();
    }

    /** Tombstones before the given row id; a tombstone of that very row id is skipped, the row itself is saved. */
    List<RowId> resolveUntil(RowId rowId) {
        List<RowId> result = new ArrayList<>();

        while (next != null && next.rowId().compareTo(rowId) < 0) {
            result.add(next.rowId());
            next = nextTombstone();
        }

        while (next != null && next.rowId().equals(rowId)) {
            next = nextTombstone();
        }

        return result;
    }

    private @Nullable Tombstone nextTombstone() {
        return cursor.hasNext() ? cursor.next() : null;
    }

    @Override
    public void close() {
        try {
            cursor.close();
        } catch (Exception e) {
            throw new SnapshotException("Failed to close the tombstone cursor", e);
        }
    }
}
