package org.renvano.internal.snapshots;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.net.URI;
import java.nio.channels.ReadableByteChannel;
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
     * File layout read here: records, each a 16-byte row ID, a flags byte and, unless
     * the row has no data, an offset table and value bytes; then an 8-byte CRC32C of everything
     * before it.
     */
    private class BinaryRowAndRowIdIterator implements Iterator<BinaryRowAndRowId> {
        private final CRC32C checksum = new CRC32C();

        private final ByteBuffer rowIdBuffer = allocateBuffer(16);
        private final ByteBuffer buffer = allocateBuffer(bufferCapacity).flip();

        /** Whether the channel has reached the end of the file. */
        private boolean eof;
        private boolean finished;

        @Override
        public boolean hasNext() {
            if (finished) {
                return false;
            }

            // The records end where only the checksum is left in the file. It is validated as soon
            // as the last record has been consumed, so a corrupted file fails on the final hasNext
            // call rather than silently.
            ensureBuffered(Long.BYTES + 1);

            if (eof && buffer.remaining() <= Long.BYTES) {
                finished = true;

                validateChecksum();

                return false;
            } else {
                return true;
            }
        }

        /** Keeps the unread bytes and reads more until at least {@code n} are buffered or the file ends. */
        private void ensureBuffered(int n) {
            if (buffer.remaining() >= n || eof) {
                return;
            }

            buffer.compact();

            try {
                while (buffer.position() < n && !eof) {
                    eof = channel.read(buffer) < 0;
                }
            } catch (IOException e) {
                throw parseException("IO error", e);
            }

            buffer.flip();
        }

        @Override
        public BinaryRowAndRowId next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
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
                int bytesRead = 0;
                while (buffer.remaining() > 0 && bytesRead >= 0) {
                    bytesRead = channel.read(buffer);
                }
                eof = bytesRead < 0;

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
    private final int bufferCapacity;

    /**
     * Table version to set to restored rows.
     */
    private final int tableVersion;

    private final int partitionId;
    private final URI path;
    private final ReadableByteChannel channel;
    private final int numColumns;

    /**
     * The channel stays open until close, so the reader must be closed even if iteration is never
     * started.
     */
    PartitionSnapshotFileReader(URI path, ReadableByteChannel channel, int tableVersion, int partitionId, int numColumns, int chunkSize) {
        this.tableVersion = tableVersion;
        this.partitionId = partitionId;
        this.path = path;
        this.channel = channel;
        this.numColumns = numColumns;
        this.bufferCapacity = Math.max(chunkSize, Long.BYTES + 1);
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
