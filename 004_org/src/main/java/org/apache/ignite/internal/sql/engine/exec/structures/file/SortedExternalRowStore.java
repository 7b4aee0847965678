/*
 * Keeps BinaryTuple rows spilled to disk and returns them in ascending order of the given
 * comparator. Each added row is written to an ExternalFileStore, and the address it returns is
 * appended as an 8-byte entry to an OffsetStore file, so sorting only rearranges these fixed-size
 * entries and never moves row bytes. The first peek, poll or iterator call heap-sorts the entries
 * in place on disk. After that, reading walks the offset file from its head, and poll moves the
 * head forward one entry. Rows can be added only before the sort, and add, size, clear, peek, poll
 * and iteration throw SqlException once the store is closed.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.file;

import static org.renvano.lang.RenvanoErrorGroups.MemoryQuota.SPILLING_ERR;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.ignite.internal.fileio.FileIo;
import org.apache.ignite.internal.fileio.FileIoFactory;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.sql.engine.exec.structures.RowQueue;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.sql.SqlException;
import org.jetbrains.annotations.Nullable;

/**
 * Sorted row queue based on file store.
 */
@NotThreadSafe
public class SortedExternalRowStore implements AutoCloseable, RowQueue<BinaryTuple> {
    /** Log instance. */
    private static final IgniteLogger LOG = Loggers.forClass(SortedExternalRowStore.class);

   /**
    * One 8-byte row address per stored row, in insertion order until sort0 puts them in comparator
    * order.
    */
   private final OffsetStore indexStore;

   private final BinaryTupleComparator tupleComparator;

   private boolean isClosed;

    /**
     * Owns the row bytes; indexStore refers to rows only by the addresses this store returns.
     */
    private final ExternalFileStore externalStore;

    /** Amount of stored rows. */
    private int storedCount;

    /** Flag that stored data is sorted. */
    private boolean sorted;

    public SortedExternalRowStore(BinaryTupleComparator tupleComp, FileIoFactory fileIoFactory, Path workDir, int columnCount) {
        this.tupleComparator = tupleComp;

        externalStore = new ExternalFileStore(fileIoFactory, workDir, columnCount);
        try {
            indexStore = new OffsetStore(fileIoFactory, workDir);
        } catch (RuntimeException e) {
            // If the offset file cannot be opened, the external store created just above is closed
            // before the exception propagates, so it is not left open.
            IgniteUtils.closeQuiet(externalStore);

            throw e;
        }
    }


    /** {@inheritDoc} */
    @Override
    public void add(BinaryTuple row) {
        checkClosed();

        // An address appended after sorting would sit past the ordered entries, so rows are
        // accepted only until the first read sorts; clear() allows adding again.
        assert !sorted;

        // storedCount is the heap size used by sort0; poll never lowers it, and only clear resets
        // it.
        storedCount++;

        long rowAddress = externalStore.write(row);

        // The address is recorded only after the row write succeeds, so entry i of the offset file
        // points at the i-th added row.
        indexStore.write(rowAddress);
    }

    private void sortIfNeeded() {
        checkClosed();

        sort0();
    }

    @Override
    public int size() {
        checkClosed();

        // With nothing added since creation or the last clear, 0 is returned without asking the
        // external store; otherwise the external store's own count is reported.
        if (storedCount == 0) {
            return 0;
        }

        return externalStore.size();
    }

    /** {@inheritDoc} */
    @Override
    public void clear() {
        checkClosed();
        // Resetting sorted lets add accept rows again, and both stores are reset together so
        // offsets and row addresses restart in step.
        sorted = false;
        storedCount = 0;

        externalStore.reset();
        indexStore.reset();
    }

    /**
     * Closes store: deletes the underlying file and frees all resources.
     */
    @Override
    public void close() {
        if (isClosed) {
            return;
        }

        // The flag is set before the stores are closed, so a repeated close does nothing and later
        // calls fail in checkClosed.
        isClosed = true;

        IgniteUtils.closeQuiet(externalStore);
        IgniteUtils.closeQuiet(indexStore);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isEmpty() {
        checkClosed();
        return size() == 0;
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable BinaryTuple peek() {
        checkClosed();
        // A fresh inner iterator starts at the current head, so peek returns the smallest row not
        // yet polled, or null when none remain.
        sortIfNeeded();

        Iterator<BinaryTuple> it = innerIterator();
        return it.hasNext() ? it.next() : null;
    }

    /** {@inheritDoc} */
    @Override
    public @Nullable BinaryTuple poll() {
        checkClosed();
        sortIfNeeded();

        Iterator<BinaryTuple> it = innerIterator();
        if (it.hasNext()) {
            BinaryTuple data = it.next();
            // Deletes the row from the external store and moves the offset file's head one entry
            // forward, so the next peek or poll starts at the following row.
            it.remove();

            return data;
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public BinaryTuple remove() {
        throw new UnsupportedOperationException("Unsupported operation: remove");
    }

    /** {@inheritDoc} */
    @Override
    public Iterator<BinaryTuple> iterator() {
        checkClosed();
        sortIfNeeded();

        // The wrapper re-checks the closed state on every call and does not override remove, so
        // Iterator's default remove throws UnsupportedOperationException and callers cannot delete
        // rows through it.
        return new Iterator<BinaryTuple>() {
            private final Iterator<BinaryTuple> it = innerIterator();

            @Override
            public boolean hasNext() {
                checkClosed();
                return it.hasNext();
            }

            @Override
            public BinaryTuple next() {
                checkClosed();
                return it.next();
            }
        };
    }

    private Iterator<BinaryTuple> innerIterator() {
        if (storedCount == 0) {
            return Collections.emptyIterator();
        }

        return new Iterator<BinaryTuple>() {
            private final Iterator<Long> sortedIt = indexStore.offsetsIterator();

            // -1 means no row has been returned since creation or the last remove, so remove
            // without a preceding next throws IllegalStateException.
            private long offset = -1;


            @Override
            public boolean hasNext() {
                return sortedIt.hasNext();
            }

            @Override
            public BinaryTuple next() {
                offset = sortedIt.next();
                BinaryTuple data = externalStore.read(offset);
                assert data != null;
                return data;
            }

            @Override
            public void remove() {
                if (offset == -1L) {
                    throw new IllegalStateException();
                }
                // The row is removed first, then the head advances; offset is cleared in between
                // so a second remove fails.
                externalStore.remove(offset);
                offset = -1L;
                sortedIt.remove();
            }
        };
    }

    private void checkClosed() {
        if (isClosed) {
            throw new SqlException(SPILLING_ERR, "Sorted row store has been closed.");
        }
    }

    /**
     * Heap sort algorithm.
     */
    private void sort0() {
        // Runs at most once per fill, because sorted stays true until clear.
        if (sorted || isEmpty()) {
            return;
        }

        // Build heap.
        int n = storedCount;
        // Only positions below n/2 have children, so the build sifts those from n/2-1 down to 0;
        // with n = 5 it heapifies position 1, then position 0.
        for (int i = (n >>> 1) - 1; i >= 0; i--) {
            heapify(i, n);
        }

        // Each round swaps the largest remaining row from the root to position i and sifts down
        // the first i entries. Rows 3,1,2 already form a heap; swapping gives 2,1,3, the sift
        // keeps 2,1, and the next swap gives 1,2,3.
        for (int i = n - 1; i >= 0; i--) {
            indexStore.swapPositions(0, i);

            heapify(0, i);
        }

        sorted = true;
    }

    /**
     * Reads row referenced by the specified index position.
     *
     * @param pos Position in the index store.
     */
    private @Nullable BinaryTuple readEntry(int pos) {
        long off = indexStore.getOffset(pos);
        return externalStore.read(off);
    }

    /**
     * Sifts the row at the given position down the heap.
     *
     * @param k Position of the row in the index store.
     * @param n Heap size.
     */
    private <T> void heapify(int k, int n) {
        // The row at k is read once and held while its slot acts as a hole. Each level copies the
        // larger child's address up into k, and refAddr is written into its final slot only at the
        // end, which takes one write per level instead of a swap.
        long refAddr = indexStore.getOffset(k);
        BinaryTuple refData = externalStore.read(refAddr);
        assert refData != null;

        // Positions at or beyond n/2 are leaves, so the loop stops there; the children of k are
        // 2k+1 and 2k+2.
        for (int half = n >>> 1; k < half; ) {
            int child = (k << 1) + 1;
            BinaryTuple c = readEntry(child);
            long offset = indexStore.getOffset(child);

            int right = child + 1;

            // Picks the larger child; on a tie the left child is kept.
            if (right < n && tupleComparator.compare(c.byteBuffer(), readEntry(right).byteBuffer()) < 0) {
                child = right;
                c = readEntry(child);
                offset = indexStore.getOffset(child);
            }

            // Stops once the held row is not smaller than its larger child, which keeps a max-heap
            // with the largest row at position 0.
            if (tupleComparator.compare(refData.byteBuffer(), c.byteBuffer()) >= 0) {
                break;
            }

            indexStore.putOffset(k, offset);

            k = child;
        }

        indexStore.putOffset(k, refAddr);
    }

    /**
     * Stores an array of longs in a file, with entry i at byte i*8. Appends go to
     * lastWrittenOffset, getOffset and putOffset give random access, and iterators read from
     * headAddr. One buffer is shared by every operation, so each one rewinds it first. Any
     * IOException closes the store, which deletes its file, before the wrapped error is thrown.
     */
    @NotThreadSafe
    static class OffsetStore implements AutoCloseable {
        private final Path file;

        private final FileIo fileIo;

        private boolean isClosed;

        /**
         * Byte position of the next append; write seeks here because getOffset, putOffset and
         * iterators move the shared file position.
         */
        private long lastWrittenOffset;

        private final ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);

        /**
         * Byte offset of the first entry not yet removed; getOffset and putOffset ignore it and
         * address entries from byte 0.
         */
        private long headAddr;

        <RowT> OffsetStore(FileIoFactory fileIoFactory, Path workDir) {
            file = workDir.resolve(Path.of("tmp/spill", ExternalCollectionUtils.generateFilename("sortidx")));

            if (!ExternalCollectionUtils.createParentDirectoriesFor(file)) {
                throw new SqlException(SPILLING_ERR, "Failed to create directory for spill files.");
            }
            // CREATE_NEW makes opening fail if a file with the generated name exists; deleteOnExit
            // removes the file when close never runs.
            file.toFile().deleteOnExit();
            try {
                fileIo = fileIoFactory.create(file,
                        StandardOpenOption.CREATE_NEW, StandardOpenOption.READ, StandardOpenOption.WRITE);
            } catch (Exception e) {
                throw new SqlException(SPILLING_ERR, "Failed to create spill file.", e);
            }
        }

        void write(long data) {
            checkClosed();

            try {
                buffer.rewind();

                buffer.putLong(data);

                buffer.flip();

                fileIo.position(lastWrittenOffset);
                fileIo.writeFully(buffer);

                lastWrittenOffset = fileIo.position();
            } catch (IOException e) {
                close();

                throw ExternalCollectionUtils.accessFailedException(e);
            }
        }

        private long getOffset(int pos) {
            buffer.rewind();

            try {
                // The long literal widens the product, so large positions cannot overflow int.
                fileIo.position(pos * 8L);
                fileIo.readFully(buffer);
            } catch (IOException e) {
                close();

                throw ExternalCollectionUtils.accessFailedException(e);
            }

            buffer.flip();

            return buffer.getLong();
        }

        private void putOffset(int pos, long addr) {
            buffer.rewind();

            try {
                fileIo.position(pos * 8L);
                buffer.putLong(addr);
                buffer.flip();
                fileIo.writeFully(buffer);
            } catch (IOException e) {
                close();

                throw ExternalCollectionUtils.accessFailedException(e);
            }
        }


        private void swapPositions(int pos1, int pos2) {
            // tmp is read first, and the second read finishes before putOffset rewinds the shared
            // buffer, so neither value is overwritten.
            long tmp = getOffset(pos1);
            putOffset(pos1, getOffset(pos2));
            putOffset(pos2, tmp);
        }

        /**
         * Returns iterator over stored offsets.
         */
        Iterator<Long> offsetsIterator() {
            return new Iterator<Long>() {
                private long lastReadPosition = headAddr;

                // Records headAddr at the last read, so a removal made since then invalidates the
                // cached offset.
                private long headAddrStored = headAddr;

                /** Offset stored as long. */
                private @Nullable Long offset;

                @Override
                public boolean hasNext() {
                    advance();
                    return offset != null;
                }

                @Override
                public Long next() {
                    advance();
                    if (offset == null) {
                        throw new NoSuchElementException();
                    }

                    Long offset0 = offset;
                    offset = null;

                    return offset0;
                }

                @Override
                public void remove() {
                    // Moves the shared head one entry forward, whichever entry was last returned;
                    // the next advance sees the changed head and reads from it.
                    headAddr += Long.BYTES;
                }

                private void advance() {
                    checkClosed();

                    if (offset != null && headAddrStored == SortedExternalRowStore.OffsetStore.this.headAddr) {
                        return;
                    }

                    headAddrStored = SortedExternalRowStore.OffsetStore.this.headAddr;
                    // Taking the maximum means the read never goes back over entries already read,
                    // while a head past the read point skips removed entries.
                    lastReadPosition = Math.max(lastReadPosition, SortedExternalRowStore.OffsetStore.this.headAddr);

                    try {
                        fileIo.position(lastReadPosition);
                        buffer.rewind();

                        int ret = fileIo.readFully(buffer);
                        lastReadPosition = fileIo.position();

                        // -1 is taken as the end of the offset file, which ends iteration.
                        if (ret == -1) {
                            offset = null;
                        } else {
                            buffer.flip();
                            offset = buffer.getLong();
                        }
                    } catch (IOException e) {
                        close();

                        throw ExternalCollectionUtils.accessFailedException(e);
                    }
                }
            };
        }

        private void checkClosed() {
            if (isClosed) {
                throw new SqlException(SPILLING_ERR, "Offsets store has been closed.");
            }
        }

        @Override
        public void close() {
            if (isClosed) {
                return;
            }

            isClosed = true;

            IgniteUtils.closeQuiet(fileIo);

            // A failed delete is only logged; close does not throw.
            if (!file.toFile().delete()) {
                LOG.info("Failed to remove spill file " + file.getFileName());
            } else if (LOG.isDebugEnabled()) {
                LOG.debug("Spill file removed " + file.getFileName());
            }
        }

        void reset() {
            checkClosed();

            // Appends and iteration both restart at byte 0 of the cleared file.
            lastWrittenOffset = 0;
            headAddr = 0;

            try {
                fileIo.clear();
            } catch (IOException e) {
                close();

                throw ExternalCollectionUtils.accessFailedException(e);
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("External row store file cleaned: " + file.getFileName());
            }
        }
    }

}
