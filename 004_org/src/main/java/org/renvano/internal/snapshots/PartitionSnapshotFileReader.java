package org.renvano.internal.snapshots;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.zip.CRC32C;

import org.apache.ignite.internal.schema.BinaryRowImpl;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.storage.BinaryRowAndRowId;
import org.apache.ignite.internal.storage.RowId;
import org.jetbrains.annotations.Nullable;

/**
 * A class that provides a sequential read access for a partition snapshot file.
 */
public class PartitionSnapshotFileReader implements Iterable<BinaryRowAndRowId>, AutoCloseable {
    /**
     * File layout read here: numTuples records, each a 16-byte row ID, a flags byte and, unless
     * the row has no data, an offset table and value bytes; then an 8-byte CRC32C of everything
     * before it.
     */
    private class BinaryRowAndRowIdIterator implements Iterator<BinaryRowAndRowId> {
        private final CRC32C checksum = new CRC32C();

        private long remainingTuples;
        private ByteBuffer rowIdBuffer;
        private ByteBuffer buffer;

        BinaryRowAndRowIdIterator() {
            remainingTuples = numTuples;
        }

        @Override
        public boolean hasNext() {
            // The checksum is validated as soon as the last record has been consumed, so a
            // corrupted file fails on the final hasNext call rather than silently.
            if (remainingTuples == 0) {
                validateChecksum();

                return false;
            } else {
                return true;
            }
        }

        @Override
        public BinaryRowAndRowId next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }

            remainingTuples--;

            // Buffers are allocated lazily on the first record, so an iterator over zero tuples
            // never reads the file.
            if (buffer == null) {
                rowIdBuffer = allocateBuffer(16);
                buffer = allocateBuffer(BUFFER_CAPACITY);
                readNextBatch();
            }

            rowIdBuffer.clear();
            fillBuffer(rowIdBuffer);
            rowIdBuffer.rewind();
            // The checksum covers the row ID bytes, the flags and the tuple body, in file order,
            // matching how the trailing value was computed.
            checksum.update(rowIdBuffer);
            rowIdBuffer.rewind();
            // Each row record starts with its row ID.
            RowId rowId = new RowId(partitionId, new UUID(rowIdBuffer.getLong(), rowIdBuffer.getLong()));
            // The flags byte is read straight from the batch buffer, so an exhausted buffer must
            // be refilled first.
            if (buffer.remaining() == 0) {
                readNextBatch();
            }

            byte flags = buffer.get();
            checksum.update(flags);

            // Flags value marking a row without data.
            if (flags == 24) {
                return new BinaryRowAndRowId(null, rowId);
            }

            return readBinaryRowAndRowId(flags, rowId);
        }

        private BinaryRowAndRowId readBinaryRowAndRowId(byte flags, RowId rowId) {
            // The low two bits of the flags select the offset table entry width: 0 gives 1 byte, 1
            // gives 2 and 2 gives 4; 3 would give 8 and is rejected by getTupleEnd.
            int varSizeBits = flags & 3;
            int offsetTableEntrySize = 1 << varSizeBits; //1,2,4 bytes

            ByteBuffer offsetTable = readOffsetTable(offsetTableEntrySize); //OffsetTable
            // The last offset table entry is the end of the value area, which is the number of
            // value bytes to read; for example 3 columns with 1-byte entries ending in 10 mean 10
            // value bytes.
            int valueBufferSize = getTupleEnd(offsetTable, offsetTableEntrySize);

            ByteBuffer tupleBuffer = allocateBuffer(1 + offsetTable.remaining() + valueBufferSize) //1 byte flags
                    .put(flags)
                    .put(offsetTable);

            fillBuffer(tupleBuffer);
            tupleBuffer.rewind();
            // The flags byte was already added to the checksum, so only the offset table and
            // values are added here.
            checksum.update(tupleBuffer.position(1));
            tupleBuffer.rewind();

            return new BinaryRowAndRowId(new BinaryRowImpl(tableVersion, tupleBuffer), rowId);
        }

        private void readNextBatch() {
            try {
                buffer.clear();

                // Fill the buffer completely or until the end of the file.
                for (int bytesRead = 0; buffer.remaining() > 0 && bytesRead >= 0;
                        bytesRead = channel.read(buffer)) {
                    // No-op.
                }

                buffer.flip();
                // Any refill that yields no bytes means the file ended before the expected data.
                if (buffer.remaining() == 0) {
                    throw parseException("Unexpected EOF", null);
                }
            } catch (IOException e) {
                throw parseException("IO error", e);
            }
        }

        private ByteBuffer readOffsetTable(int offsetTableEntrySize) {
            ByteBuffer offsetTable = allocateBuffer(offsetTableEntrySize * numColumns);//1,2,4 * numColumns

            fillBuffer(offsetTable);

            offsetTable.rewind();
            return offsetTable;
        }

        /**
         * Fills {@code dst} with the next bytes of the snapshot file.
         *
         * @param dst the target buffer to fill.
         */
        private void fillBuffer(ByteBuffer dst) {
            //  - either fill the destination buffer from buffer,
            //  - or copy what is left in buffer, read the next batch and continue
            int bytesToRead = dst.remaining();
            // Limiting the batch buffer copies exactly what dst needs and leaves the rest for the
            // next read.
            if (buffer.remaining() >= bytesToRead) {
                int oldLimit = buffer.limit();
                buffer.limit(buffer.position() + bytesToRead);
                dst.put(buffer);
                buffer.limit(oldLimit);
            } else {
                // A value spanning a batch boundary is copied in parts, refilling the batch buffer
                // as needed.
                if (buffer.remaining() > 0) {
                    dst.put(buffer);
                }
                readNextBatch();
                fillBuffer(dst);
            }
        }

        private int getTupleEnd(ByteBuffer offsetTable, int entrySize) {
            int lastElementIndex = offsetTable.limit() - entrySize;

            switch (entrySize) {
                case 1:
                    return Byte.toUnsignedInt(offsetTable.get(lastElementIndex));
                case 2:
                    return Short.toUnsignedInt(offsetTable.getShort(lastElementIndex));
                case Integer.BYTES:
                    int offset = offsetTable.getInt(lastElementIndex);
                    // A 4-byte entry is read signed, so a positive value is required.
                    assert offset > 0;
                    return offset;
            }

            throw parseException("Invalid offset table size: " + entrySize, null);
        }

        private void validateChecksum() {
            assert buffer != null;

            // The checksum may start exactly at a batch boundary, so the buffer is refilled first.
            if (buffer.remaining() == 0) {
                readNextBatch();
            }

            long expectedChecksum;
            if (buffer.remaining() >= Long.BYTES) {
                expectedChecksum = buffer.getLong();
            } else {
                ByteBuffer expectedChecksumBuffer = allocateBuffer(Long.BYTES);

                fillBuffer(expectedChecksumBuffer);
                expectedChecksumBuffer.rewind();
                expectedChecksum = expectedChecksumBuffer.getLong();
            }

            // The checksum must be the last bytes in the current batch; any trailing data marks
            // the file as malformed.
            if (buffer.remaining() > 0) {
                throw parseException("unexpected bytes after the checksum", null);
            }

            if (checksum.getValue() != expectedChecksum) {
                throw parseException("checksums don't match", null);
            }
        }

        private SnapshotException parseException(String message, @Nullable Throwable cause) {
            return new SnapshotException(String.format("Snapshot file %s is malformed: %s.", path, message), cause);
        }

        private ByteBuffer allocateBuffer(int capacity) {
            // All buffers use the binary tuple byte order so row IDs, offsets and the checksum
            // decode consistently.
            return ByteBuffer.allocate(capacity).order(BinaryTuple.ORDER);
        }
    }

    /**
     * Read batch size in bytes; records longer than this are assembled across several batches.
     */
    private static final int BUFFER_CAPACITY = 1024;

    /**
     * Table version to set to restored rows.
     */
    private final int tableVersion;

    private final int partitionId;
    private final Path path;
    private final FileChannel channel;
    private final int numColumns;
    private final long numTuples;

    /**
     * The file channel is opened here and stays open until close, so the reader must be closed
     * even if iteration is never started.
     */
    PartitionSnapshotFileReader(int tableVersion, int partitionId, Path path, int numColumns, long numTuples) throws IOException {
        this.tableVersion = tableVersion;
        this.partitionId = partitionId;
        this.path = path;
        this.channel = FileChannel.open(path, StandardOpenOption.READ);
        this.numColumns = numColumns;
        this.numTuples = numTuples;
    }

    @Override
    public Iterator<BinaryRowAndRowId> iterator() {
        return new BinaryRowAndRowIdIterator();
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }
}
