/*
 * Drives the spill-to-disk row structures made by the offload-aware factory. A list and a priority
 * queue share one memory tracker through a memory context, and spilled rows are written as binary
 * tuples to files under tmp/spill in the given directory. Rows pass through the row factory both
 * ways: row to tuple on write, tuple to row on read. Each test checks that the tracker is back at
 * zero after a spill, that spilled rows read back equal and in order, and that closing the factory
 * deletes its files.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.offload;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import org.apache.ignite.internal.binarytuple.BinaryTupleBuilder;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.sql.engine.exec.InlineReferenceCounter;
import org.apache.ignite.internal.sql.engine.exec.MemoryContextImpl;
import org.apache.ignite.internal.sql.engine.exec.ReferenceCounter;
import org.apache.ignite.internal.sql.engine.exec.RowHandler;
import org.apache.ignite.internal.sql.engine.exec.row.MemoryTrackerImpl;
import org.apache.ignite.internal.sql.engine.exec.structures.RowList;
import org.apache.ignite.internal.sql.engine.exec.structures.RowQueue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rows of a query that outgrow its memory quota move to spill files and stay readable, in order. */
class OffloadAwareStorageFactoryTest {
    /** Rows (ID BIGINT, NAME VARCHAR) as object arrays. */
    private static final RowHandler.RowFactory<Object[]> ROWS = new RowHandler.RowFactory<>() {
        // Reads fields straight from the array; toBinaryTuple casts NAME to String, which is what
        // makes the failing-spill test throw.
        @Override
        public RowHandler<Object[]> handler() {
            return new RowHandler<>() {
                @Override
                public Object get(int field, Object[] row) {
                    return row[field];
                }

                @Override
                public int columnCount(Object[] row) {
                    return row.length;
                }

                @Override
                public BinaryTuple toBinaryTuple(Object[] row) {
                    return new BinaryTuple(2, new BinaryTupleBuilder(2).appendLong((Long) row[0]).appendString((String) row[1]).build());
                }
            };
        }

        @Override
        public int columnsCount() {
            return 2;
        }

        // Inverse of toBinaryTuple: rebuilds the two-element array from a spilled tuple.
        @Override
        public Object[] create(BinaryTuple tuple) {
            return new Object[]{tuple.longValue(0), tuple.stringValue(1)};
        }
    };

    /**
     * One tracker behind every structure a test builds; the tests read its reserved count after
     * spills.
     */
    private final MemoryTrackerImpl tracker = new MemoryTrackerImpl(null, 2000, "Statement", 1);

    @SuppressWarnings("unchecked")
    private OffloadAwareStorageFactoryImpl<Object[]> factory(Path dir) {
        // The double cast lets the untyped inline counter serve Object[] rows.
        return new OffloadAwareStorageFactoryImpl<>(dir, new MemoryContextImpl<>(tracker,
                (ReferenceCounter<Object[]>) (ReferenceCounter<?>) new InlineReferenceCounter()));
    }

    private static Object[] row(long id) {
        return new Object[]{id, "name-" + id};
    }

    /**
     * Counts the files in tmp/spill; a directory that was never created counts as zero.
     */
    private static long spillFiles(Path dir) throws IOException {
        Path spill = dir.resolve("tmp/spill");
        if (!Files.exists(spill)) {
            return 0;
        }
        try (Stream<Path> files = Files.list(spill)) {
            return files.count();
        }
    }

    @Test
    void listSpillsPastTheQuotaAndKeepsItsRows(@TempDir Path dir) throws Exception {
        OffloadAwareStorageFactoryImpl<Object[]> factory = factory(dir);
        RowList<Object[]> list = factory.list(ROWS);

        // Adding 100 rows outgrows the quota, so the list spills on its own, with no call to
        // spillToDisk.
        for (long i = 0; i < 100; i++) {
            list.add(row(i));
        }

        // All rows are now on disk: files exist and nothing is reserved, yet size and get still
        // work, e.g. index 57 gives (57, "name-57").
        assertTrue(spillFiles(dir) > 0);
        assertEquals(0, tracker.reserved());
        assertEquals(100, list.size());
        assertArrayEquals(row(57), list.get(57));

        // close deletes the spill files.
        factory.close();
        assertEquals(0, spillFiles(dir));
    }

    @Test
    void sortedQueueSpillsAndPollsInOrder(@TempDir Path dir) throws Exception {
        OffloadAwareStorageFactoryImpl<Object[]> factory = factory(dir);
        // Two comparators with the same order: one for rows in memory, one for binary tuples on
        // disk, comparing field 0 as a long.
        RowQueue<Object[]> queue = factory.priorityQueue(ROWS, Comparator.comparingLong(r -> (Long) r[0]),
                (a, b) -> Long.compare(new BinaryTuple(2, a).longValue(0), new BinaryTuple(2, b).longValue(0)));

        // Rows 100 down to 91 go into memory in reverse order.
        for (long i = 100; i > 90; i--) {
            queue.add(row(i));
        }

        // The sorted queue spills when the statement's structures are told to, e.g. by a list that outgrew the quota.
        factory.spillToDisk();
        assertTrue(spillFiles(dir) > 0);
        assertEquals(0, tracker.reserved());

        // Rows 90 down to 1 are added after the spill; polling must merge them with the spilled
        // ones into 1, 2, ..., 100.
        for (long i = 90; i > 0; i--) {
            queue.add(row(i));
        }

        List<Long> polled = new ArrayList<>();
        for (Object[] r = queue.poll(); r != null; r = queue.poll()) {
            polled.add((Long) r[0]);
        }
        assertEquals(100, polled.size());
        for (int i = 0; i < 100; i++) {
            assertEquals(i + 1, polled.get(i));
        }

        factory.close();
    }

    @Test
    void sortedQueueReleasesItsMemoryWhenASpillFails(@TempDir Path dir) throws Exception {
        OffloadAwareStorageFactoryImpl<Object[]> factory = factory(dir);
        // The tuple comparator returns 0, since this test never reads spilled rows back.
        RowQueue<Object[]> queue = factory.priorityQueue(ROWS, Comparator.comparingLong(r -> (Long) r[0]), (a, b) -> 0);
        queue.add(row(1));
        // A NAME that is no string cannot be written to the spill file.
        queue.add(new Object[]{2L, 2});

        // The (String) cast in toBinaryTuple fails on row 2; the tracker still ends at zero, so
        // memory is released when a spill fails.
        assertThrows(ClassCastException.class, factory::spillToDisk);
        assertEquals(0, tracker.reserved());

        factory.close();
    }
}
