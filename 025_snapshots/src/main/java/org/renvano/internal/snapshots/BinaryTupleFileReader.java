/*
 * Streams binary tuples out of a snapshot file, one ByteBuffer per tuple, through a fixed-size
 * read buffer. The caller supplies the column count and the tuple count; each tuple is parsed as a
 * flag byte, an offset table with one entry per column, then a value area whose size is the last
 * offset. Every returned tuple is fed to a CRC32C, and once the given count is used up the
 * iterator reads a trailing 8-byte checksum and compares it. Iterators share the one FileChannel
 * and its position, so a second iterator would continue where the first stopped, not at the start
 * of the file.
 */
package org.renvano.internal.snapshots;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.zip.CRC32C;

import org.apache.ignite.internal.schema.BinaryTuple;
import org.jetbrains.annotations.Nullable;

/** Class for reading binary tuples from a snapshot file. */
class BinaryTupleFileReader implements Iterable<ByteBuffer>, AutoCloseable {
    /**
     * Size of each batch read from the channel; larger tuples are assembled across several batches
     * by fillBuffer.
     */
    private static final int BUFFER_CAPACITY = 1024;

    private final Path path;

    private final FileChannel channel;

    private final int numColumns;

    /**
     * Taken from the caller rather than the file; the file must hold exactly this many tuples
     * followed by the checksum.
     */
    private final long numTuples;

    BinaryTupleFileReader(Path path, int numColumns, long numTuples) throws IOException {
        this.path = path;
        // The channel is opened here, so close() must be called even if no iterator is ever
        // created.
        this.channel = FileChannel.open(path, StandardOpenOption.READ);
        this.numColumns = numColumns;
        this.numTuples = numTuples;
    }

    @Override
    public Iterator<ByteBuffer> iterator() {
        return new BinaryTupleIterator();
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }

    private class BinaryTupleIterator implements Iterator<ByteBuffer> {
        private final CRC32C checksum = new CRC32C();

        private long remainingTuples = numTuples;

        /**
         * Allocated lazily and kept in read mode: bytes between position and limit are read from
         * the file but not yet consumed.
         */
        private ByteBuffer buffer;

        /**
         * Needed because validateChecksum consumes the checksum bytes, so a repeated hasNext() at
         * the end must not read them again.
         */
        private boolean checksumValidated;

        @Override
        public boolean hasNext() {
            // The tuple count comes from the caller, not the file; once it is used up the trailing
            // checksum is read and checked, only on the first call here at the end.
            if (remainingTuples == 0L) {
                if (!checksumValidated) {
                    validateChecksum();

                    checksumValidated = true;
                }

                return false;
            }

            return true;
        }

        @Override
        public ByteBuffer next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }

            // Decremented before parsing, so the tuple counts as consumed even if parsing it
            // fails.
            remainingTuples -= 1L;

            if (buffer == null) {
                buffer = allocateBuffer(BUFFER_CAPACITY);

                readNextBatch();
            } else if (buffer.remaining() == 0) {
                readNextBatch();
            }

            byte flags = buffer.get();

            // The two lowest flag bits encode the offset table entry size as a power of two.
            int offsetTableEntrySize = 1 << (flags & 3);

            // For example, 3 columns with 2-byte entries give a 6-byte table.
            ByteBuffer offsetTable = readOffsetTable(offsetTableEntrySize);

            int valueBufferSize = getTupleEnd(offsetTable, offsetTableEntrySize);

            // Checked against the bytes left in the file so a corrupt offset cannot trigger an
            // allocation larger than the file.
            if (valueBufferSize > remainingBytes()) {
                throw parseException("tuple size exceeds the remaining file size: " + valueBufferSize, null);
            }

            // With 3 columns, 2-byte entries and a last offset of 10, the tuple takes 1 + 6 + 10 =
            // 17 bytes.
            ByteBuffer tuple = allocateBuffer(
                    1 + offsetTable.remaining() + valueBufferSize
            );

            ByteBuffer tupleBuffer = tuple.put(flags).put(offsetTable);

            fillBuffer(tupleBuffer);

            // put returned the same buffer, now positioned after the value area; rewinding lets
            // the checksum cover flags and offset table too.
            tupleBuffer.rewind();

            checksum.update(tupleBuffer);

            // The checksum update moved the position to the limit, so the tuple is rewound again
            // before the caller gets it.
            tuple.rewind();

            return tuple;
        }

        private void readNextBatch() {
            try {
                // clear discards unconsumed bytes, so callers only refill once the buffer is
                // drained.
                buffer.clear();

                int bytesRead = 0;

                // A read returns -1 at end of file, which ends the loop with a partly filled
                // buffer.
                while (buffer.remaining() > 0 && bytesRead >= 0) {
                    bytesRead = channel.read(buffer);
                }

                buffer.flip();

                if (buffer.remaining() == 0) {
                    throw parseException("unexpected EOF", null);
                }
            } catch (IOException e) {
                throw parseException("IO error", e);
            }
        }

        private long remainingBytes() {
            try {
                return channel.size() - channel.position() + buffer.remaining();
            } catch (IOException e) {
                throw parseException("IO error", e);
            }
        }

        private ByteBuffer readOffsetTable(int offsetTableEntrySize) {
            ByteBuffer offsetTable = allocateBuffer(offsetTableEntrySize * numColumns);

            fillBuffer(offsetTable);

            return offsetTable.rewind();
        }

        /**
         * Copies exactly dst.remaining() bytes, refilling the batch and recursing once per batch
         * boundary; readNextBatch throws at end of file, which ends the recursion.
         */
        private void fillBuffer(ByteBuffer dst) {
            int bytesToRead = dst.remaining();

            if (buffer.remaining() >= bytesToRead) {
                int oldLimit = buffer.limit();

                // Narrowing the limit stops put from copying more than bytesToRead bytes; the old
                // limit is restored afterwards.
                buffer.limit(buffer.position() + bytesToRead);

                dst.put(buffer);

                buffer.limit(oldLimit);
            } else {
                if (buffer.remaining() > 0) {
                    dst.put(buffer);
                }

                readNextBatch();

                fillBuffer(dst);
            }
        }

        private int getTupleEnd(ByteBuffer offsetTable, int entrySize) {
            // For a 6-byte table with 2-byte entries, the last entry starts at index 4.
            int lastElementIndex = offsetTable.limit() - entrySize;

            // The last offset table entry holds the end of the tuple's value area.
            return switch (entrySize) {
                case Byte.BYTES -> Byte.toUnsignedInt(offsetTable.get(lastElementIndex));

                case Short.BYTES -> Short.toUnsignedInt(offsetTable.getShort(lastElementIndex));

                case Integer.BYTES -> {
                    int offset = offsetTable.getInt(lastElementIndex);

                    if (offset < 0) {
                        throw parseException("Invalid tuple size: " + offset, null);
                    }

                    yield offset;
                }

                default -> throw parseException("Invalid offset table size: " + entrySize, null);
            };
        }

        /**
         * buffer can still be null here when the tuple count is zero.
         */
        private void validateChecksum() {
            long expectedChecksum;

            if (buffer == null) {
                buffer = allocateBuffer(BUFFER_CAPACITY);

                readNextBatch();
            } else if (buffer.remaining() == 0) {
                readNextBatch();
            }

            // The checksum may straddle a batch boundary, in which case fillBuffer assembles it.
            if (buffer.remaining() >= Long.BYTES) {
                expectedChecksum = buffer.getLong();
            } else {
                ByteBuffer expectedChecksumBuffer = allocateBuffer(Long.BYTES);

                fillBuffer(expectedChecksumBuffer);

                expectedChecksum = expectedChecksumBuffer.rewind().getLong();
            }

            if (buffer.remaining() > 0) {
                throw parseException("unexpected bytes after the checksum", null);
            }

            // CRC32C yields a 32-bit value in a long, compared with the stored 8-byte value.
            if (checksum.getValue() != expectedChecksum) {
                throw parseException("checksums don't match", null);
            }
        }

        private SnapshotException parseException(String message, @Nullable Throwable cause) {
            return new SnapshotException(String.format("Snapshot file %s is malformed: %s.", path, message), cause);
        }

        /**
         * Every buffer uses BinaryTuple.ORDER, so offsets and the stored checksum are read in the
         * tuple byte order.
         */
        private ByteBuffer allocateBuffer(int capacity) {
            return ByteBuffer.allocate(capacity).order(BinaryTuple.ORDER);
        }
    }
}
