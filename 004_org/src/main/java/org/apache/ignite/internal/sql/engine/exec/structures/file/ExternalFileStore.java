package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import org.apache.ignite.internal.binarytuple.BinaryTupleParser;
import org.apache.ignite.internal.fileio.FileIo;
import org.apache.ignite.internal.fileio.FileIoFactory;
import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.util.IgniteUtils;
import org.apache.ignite.sql.SqlException;
import org.renvano.lang.RenvanoErrorGroups;
import org.jetbrains.annotations.TestOnly;

/**
 * File-based rows store.
 *
 * <p>Each tuple is stored as a tuple header bytes immediately followed by tuple payload bytes.
 * Tuple header consists of {@link #ROW_HEADER_SIZE} bytes.
 * Tuple header:
 *
 * <pre>
 *    0           1           2           3           4           5
 *    0 1 2 3 4 5 0 1 2 3 4 5 0 1 2 3 4 5 0 1 2 3 4 5 0 1 2 3 4 5 0 1
 *   +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *   |                            LENGTH                            |
 *   +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
 *   |    FLAGS    |
 *   +-+-+-+-+-+-+-+-+
 * </pre>
 * <li> length (4 bytes) - tuple size in bytes. </li>
 * <li> flags (1 byte) - tuple metadata. </li>
 *
 * <p>Row removal is not physical row remove. This is a flag change (tombstone) to avoid affecting other tuples.
 * In a tombstone state you can't revive a tuple.
 */
public class ExternalFileStore implements AutoCloseable, Iterable<BinaryTuple> {
    private static final IgniteLogger log = Loggers.forClass(ExternalFileStore.class);

    /** Row header size. */
    static final int ROW_HEADER_SIZE = Integer.BYTES + 1;
    /**
     * Flags follow the 4-byte length, so the flags byte of a row at address A is at A + 4.
     */
    private static final int FLAGS_OFFSET = Integer.BYTES;
    private static final byte TOMBSTONE_FLAG = 1;
    private static final byte[] TOMBSTONE_BYTES = new byte[] {TOMBSTONE_FLAG};

    private static boolean hasTombstoneFlag(byte flags) {
        return (flags & TOMBSTONE_FLAG) != 0;
    }

    /** To read/write arbitrary data.  */
    @FunctionalInterface
    public interface RowReader {
        /**
         * Reads a tuple from the file and pass its binary data stored in buffer to the given consumer.
         * The buffer is valid only within the consumer invocation.
         *
         * @param rowSize Size in bytes of the tuple to read.
         * @param consumer Consume binary encoded in the tuple.
         */
        void readRow(int rowSize, Consumer<ByteBuffer> consumer);
    }

    /** Byte buffer to read/write file header. */
    private final ByteBuffer headerBuff = ByteBuffer
            .allocate(ROW_HEADER_SIZE)
            .order(BinaryTupleParser.ORDER);

    private final Path file;

    /** IO. */
    private final FileIo fileIo;

    /** Row store schema. */
    private final int columnsCount;

    /** Next row address. */
    private long lastWrittenOffset;

    /** A number of (non-deleted) tuples in this store. */
    private int size;

    /** Is store closed. */
    private boolean isClosed = false;

    /** Head. */
    private long headAddr = 0;

    /** Constructor. */
    public <RowT> ExternalFileStore(
            FileIoFactory fileIoFactory,
            Path workDir,
            int columnsCount
    ) {
        this.columnsCount = columnsCount;
        // Each store gets its own generated file under workDir/tmp/spill.
        this.file = workDir.resolve(
                Path.of("tmp/spill", ExternalCollectionUtils.generateFilename("data")));

        if (!ExternalCollectionUtils.createParentDirectoriesFor(file)) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR,
                    "Failed to create directory for spill files.");
        }

        // Also marks the file for removal at JVM exit, in case close() is never reached.
        file.toFile().deleteOnExit();

        try {
            // CREATE_NEW fails if the file already exists, so an existing file is never reused or
            // overwritten.
            fileIo = fileIoFactory.create(file, StandardOpenOption.CREATE_NEW, StandardOpenOption.READ,
                    StandardOpenOption.WRITE);
        } catch (Exception e) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR, "Failed to create spill file.", e);
        }

        if (log.isDebugEnabled()) {
            log.debug("Created spill file " + file.getFileName());
        }
    }

    /**
     * Returns whether the specified address exists in the store and has not been deleted.
     *
     * @param address Data address.
     * @return {@code true} if specified address exists, and {@code false} otherwise.
     */
    public synchronized boolean contains(long address) {
        assert address >= 0;
        // The row header must lie fully before the write end. For example, with lastWrittenOffset
        // = 20, address 14 passes (14 + 5 < 20), but address 15 does not.
        assert address + ROW_HEADER_SIZE < lastWrittenOffset;

        checkClosed();

        ByteBuffer header = readHeader(address);
        return !hasTombstoneFlag(header.get(FLAGS_OFFSET));
    }

    /** Return last written file offset. */
    @TestOnly
    public long lastWrittenOffset() {
        return lastWrittenOffset;
    }

    /**
     * Read tuple.
     *
     * @param address Address to read tuple from.
     * @return Tuple or {@code null}
     */
    @Nullable
    public synchronized BinaryTuple read(long address) {
        assert address >= 0;
        assert address + ROW_HEADER_SIZE < lastWrittenOffset;

        checkClosed();

        ByteBuffer header = readHeader(address);

        int size = header.getInt();
        byte flags = header.get();

        if (hasTombstoneFlag(flags)) {
            // The file position is moved past the tombstoned row, because iterators take the next
            // address from the file position.
            setFilePosition(address + size + ROW_HEADER_SIZE);
            return null;
        }

        // A fresh buffer is allocated for each row, because the returned tuple wraps it.
        ByteBuffer readBuff = ByteBuffer.allocate(size).order(BinaryTupleParser.ORDER);

        readBuff.clear();
        readBuff.limit(size);

        readFromFile(readBuff);

        readBuff.flip();

        return new BinaryTuple(columnsCount, readBuff);
    }

    /**
     * Read row content.
     *
     * @param address Address.
     * @param reader Row reader.
     * @return Size of the row data in bytes.
     */
    public synchronized int read(long address, RowReader reader) {
        assert address >= 0;
        assert address + ROW_HEADER_SIZE < lastWrittenOffset;

        checkClosed();

        ByteBuffer header = readHeader(address);

        int size = header.getInt();
        byte flags = header.get();

        if (hasTombstoneFlag(flags)) {
            setFilePosition(address + size + ROW_HEADER_SIZE);
            return 0;
        }

        reader.readRow(size, this::readFromFile);

        return size;
    }

    /**
     * Reads the row content to the supplied buffer.
     *
     * @param address Address.
     * @param buff Buffer to store row.
     * @return Size of the row data in bytes.
     */
    public synchronized int read(long address, ByteBuffer buff) {
        // The buffer limit is lowered to the row size when more space remains, so the read stops
        // at the row end.
        return read(address, (rowSize, consumer) -> {
            buff.limit(buff.position() + Math.min(buff.remaining(), rowSize));
            consumer.accept(buff);
        });
    }

    /**
     * Updates a record in place, but does not allow size to be bigger than the size of the record being updated.
     *
     * @param address Address of a record to update.
     * @param rowBuff Source buffer.
     */
    public synchronized void update(long address, ByteBuffer rowBuff) {
        assert address >= 0;
        assert address + ROW_HEADER_SIZE < lastWrittenOffset;

        checkClosed();

        ByteBuffer header = readHeader(address);

        int size = header.getInt();
        byte flags = header.get();
        if (hasTombstoneFlag(flags)) {
            String message = IgniteStringFormatter.format("Attempted to update a tombstone entry. Address: {}.", address);
            throw new IllegalArgumentException(message);
        }

        assert rowBuff.order() == BinaryTupleParser.ORDER : "Incorrect byte order";

        int newRowSize = rowBuff.remaining();

        // A shorter body is allowed, but the header keeps the old size. Bytes after the new body
        // stay from the old row, so rows after it keep their offsets.
        if (newRowSize > size) {
            String message = IgniteStringFormatter.format("Update buffer size > record size. Expected {} but got {}.", size, newRowSize);
            throw new IllegalArgumentException(message);
        }

        ByteBuffer rowHeader = prepareHeader(size);

        // newRow is false, so size and lastWrittenOffset stay unchanged for an in-place update.
        doWriteRow(address, rowHeader, rowBuff, false);
    }

    /**
     * Write tuple to store.
     *
     * @return Write address.
     */
    public synchronized long write(ByteBuffer rowBuff) {
        checkClosed();

        int rowSize = rowBuff.remaining();
        ByteBuffer rowHeader = prepareHeader(rowSize);

        return doWriteRow(lastWrittenOffset, rowHeader, rowBuff, true);
    }

    /**
     * Writes tuple to store.
     *
     * @return Write address.
     */
    public synchronized long write(BinaryTuple binaryTuple) {
        checkClosed();
        assert binaryTuple.elementCount() == columnsCount;

        return writeRow(binaryTuple);
    }

    /**
     * Mark in-store tuple as removed.
     */
    public synchronized void remove(long address) {
        assert address >= 0;
        assert address + ROW_HEADER_SIZE < lastWrittenOffset;

        checkClosed();

        ByteBuffer header = readHeader(address);
        if (hasTombstoneFlag(header.get(FLAGS_OFFSET))) {
            return;
        }

        try {
            fileIo.position(address + FLAGS_OFFSET);
            // Only the flags byte is overwritten. The length remains, so scans can still skip the
            // dead row.
            fileIo.write(TOMBSTONE_BYTES, 0, 1);

            size -= 1;

            if (headAddr == address) {
                // The head moves to the next live row, or to lastWrittenOffset when no live row
                // remains. For example, if the head row at 0 has length 10, the scan starts at 15.
                headAddr = findNext(address + header.getInt() + ROW_HEADER_SIZE, lastWrittenOffset);
            }
        } catch (IOException e) {
            close();
            throw ExternalCollectionUtils.accessFailedException(e);
        }
    }

    @Override
    public synchronized Iterator<BinaryTuple> iterator() {
        checkClosed();
        // The iterator takes the head and end at creation time. Rows written later are not seen by
        // it.
        return new BinaryTupleChunkIterator(headAddr, lastWrittenOffset);
    }

    /**
     * Returns an iterator that allows to iterate over all data bytes. The buffer passed is used as internal buffer.
     *
     * @param buffer Buffer. Manipulating this buffer externally is forbidden.
     * @param rowReader Row reader.
     * @return Buffer with data.
     */
    public synchronized Iterator<ByteBuffer> rowIterator(RowReader rowReader, ByteBuffer buffer) {
        return new RowChunkIterator(headAddr, lastWrittenOffset, rowReader, buffer);
    }

    /** Return store size. */
    public synchronized int size() {
        checkClosed();
        return size;
    }

    /**
     * Resets store to start.
     */
    public void reset() {
        synchronized (this) {
            checkClosed();

            // All counters are set to zero, so new writes reuse the file from offset 0.
            lastWrittenOffset = 0;
            headAddr = 0;
            size = 0;

            try {
                fileIo.clear();
            } catch (IOException e) {
                close();
                throw ExternalCollectionUtils.accessFailedException(e);
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("External row store file cleaned: " + file.getFileName());
        }
    }

    @Override
    public void close() {
        close0();
    }

    /** Returns the tuple stored at {@link #headAddr}, or {@code null} if the store is empty. */
    synchronized @Nullable BinaryTuple readFirst() {
        checkClosed();
        // headAddr equals lastWrittenOffset when no live rows remain, so null here means the store
        // is empty.
        if (headAddr < lastWrittenOffset) {
            return read(headAddr);
        }
        return null;
    }

    /**
     * Removes first record from the store and returns its copy.
     */
    synchronized @Nullable BinaryTuple removeFirst() {
        checkClosed();

        if (headAddr < lastWrittenOffset) {
            BinaryTuple tuple = read(headAddr);
            // read returns null only for a tombstone. headAddr always points at a live row or at
            // the end, so a null here means nothing is removed.
            if (tuple != null) {
                remove(headAddr);
                return tuple;
            }
        }

        return null;
    }

    private void readFromFile(ByteBuffer buff) {
        try {
            fileIo.read(buff);
        } catch (IOException e) {
            close();
            throw ExternalCollectionUtils.accessFailedException(e);
        }
    }

    private long writeRow(BinaryTuple binaryTuple) {
        assert binaryTuple != null;

        ByteBuffer rowBody = binaryTuple.byteBuffer();
        ByteBuffer rowHeader = prepareHeader(rowBody.limit());

        return doWriteRow(lastWrittenOffset, rowHeader, rowBody, true);
    }

    private long doWriteRow(long rowAddress, ByteBuffer rowHeader, ByteBuffer rowBody, boolean newRow) {
        try {
            fileIo.position(rowAddress);
            fileIo.writeFully(rowHeader);
            fileIo.writeFully(rowBody);

            if (newRow) {
                size += 1;
                // The end offset is taken from the file position after the body write. That keeps
                // the header plus body length exact.
                lastWrittenOffset = fileIo.position();
            }

            return rowAddress;
        } catch (IOException e) {
            close();
            throw ExternalCollectionUtils.accessFailedException(e);
        }
    }

    private synchronized long currentFilePosition() {
        try {
            return fileIo.position();
        } catch (IOException e) {
            close();
            throw ExternalCollectionUtils.accessFailedException(e);
        }
    }

    private void setFilePosition(long pos) {
        try {
            fileIo.position(pos);
        } catch (IOException e) {
            close();
            throw ExternalCollectionUtils.accessFailedException(e);
        }
    }

    private void checkClosed() {
        if (isClosed) {
            throw new SqlException(RenvanoErrorGroups.MemoryQuota.SPILLING_ERR, "Row store has been closed.");
        }
    }

    private void close0() {
        synchronized (this) {
            if (isClosed) {
                return;
            }
            isClosed = true;
        }

        // The file is closed before it is deleted. A failed delete is only logged, so close()
        // never throws for it.
        IgniteUtils.closeQuiet(fileIo);

        if (!file.toFile().delete()) {
            log.info("Failed to remove spill file " + file.getFileName());
        } else if (log.isDebugEnabled()) {
            log.debug("Spill file removed " + file.getFileName());
        }
    }

    private ByteBuffer readHeader(long offset) {
        // This single shared buffer is overwritten by every header read or prepare. Callers must
        // use its result before the next file call.
        headerBuff.clear();

        try {
            fileIo.position(offset);
            fileIo.readFully(headerBuff);
        } catch (IOException e) {
            close();
            throw ExternalCollectionUtils.accessFailedException(e);
        }

        headerBuff.flip();

        return headerBuff;
    }

    /** Fill the beginning of the {@link #headerBuff} with the supplied values and flip the buffer. */
    private ByteBuffer prepareHeader(int rowSize) {
        headerBuff.clear();

        headerBuff.putInt(rowSize);
        // New and updated rows always get flags 0, so a tombstone is never cleared by an update.
        headerBuff.put((byte) 0);

        headerBuff.flip();

        return headerBuff;
    }

    /** Returns the address of the first element starting with the given position, or end if the data is beyond the boundary. */
    private synchronized long findNext(long start, long end) {
        checkClosed();

        long position = start;

        while (position < end) {
            ByteBuffer header = readHeader(position);

            int rowSize = header.getInt();
            boolean isTombstone = hasTombstoneFlag(header.get());

            if (!isTombstone) {
                return position;
            }

            // A dead row is skipped by its header length plus body. The scan stops at the first
            // live row or at end.
            position += ROW_HEADER_SIZE + rowSize;
        }

        return position;
    }

    private abstract class BaseChuckIterator<T> implements Iterator<T> {
        private final long end;

        long curPos;

        BaseChuckIterator(long start, long end) {
            curPos = start;
            this.end = end;
        }

        @Override
        public final boolean hasNext() {
            // hasNext also advances curPos past tombstones. Calling it many times is harmless,
            // because findNext returns a live position unchanged.
            curPos = ExternalFileStore.this.findNext(curPos, end);

            return curPos < end;
        }

        @Override
        public final T next() {
            curPos = ExternalFileStore.this.findNext(curPos, end);
            if (curPos < end) {
                T nextValue = nextValue();
                // The read leaves the file position just after the row, so that position becomes
                // the start of the next search. Any other use of fileIo between next() calls would
                // move it.
                curPos = ExternalFileStore.this.currentFilePosition();
                return nextValue;
            } else {
                throw new NoSuchElementException();
            }
        }

        abstract T nextValue();
    }

    private class BinaryTupleChunkIterator extends BaseChuckIterator<BinaryTuple> {
        BinaryTupleChunkIterator(long start, long end) {
            super(start, end);
        }

        @Override
        BinaryTuple nextValue() {
            BinaryTuple binaryTuple = ExternalFileStore.this.read(curPos);
            assert binaryTuple != null;

            return binaryTuple;
        }
    }

    private class RowChunkIterator extends BaseChuckIterator<ByteBuffer> {
        private final RowReader rowReader;
        private final ByteBuffer buffer;

        RowChunkIterator(long start, long end, RowReader rowReader, ByteBuffer buffer) {
            super(start, end);

            this.rowReader = rowReader;
            this.buffer = buffer;
        }

        @Override
        ByteBuffer nextValue() {
            int r = ExternalFileStore.this.read(curPos, rowReader);
            // This assumes the row has a non-empty body. findNext only stops at live rows, so 0
            // would mean a tombstone was reached.
            assert r > 0;

            return buffer;
        }
    }
}
