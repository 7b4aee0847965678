package org.renvano.internal.snapshots;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.WritableByteChannel;
import java.util.zip.CRC32C;
import java.util.zip.Checksum;

import org.apache.ignite.internal.schema.BinaryRow;
import org.apache.ignite.internal.schema.BinaryRowUpgrader;
import org.apache.ignite.internal.schema.BinaryTuple;
import org.apache.ignite.internal.storage.RowId;

/**
 * Writes the rows and tombstones of a partition to its snapshot file in the layout that {@link PartitionSnapshotFileReader} reads:
 * per record a 16-byte row id and the row's binary tuple (or the tombstone header byte), then an 8-byte CRC32C of all of it on close.
 */
class RowSnapshotWriter implements AutoCloseable {
    static final ByteOrder BYTE_ORDER = BinaryTuple.ORDER;

    static final int UUID_SIZE = 16;

    /** A data row's first byte never equals this value, so a reader tells a tombstone from a row by it. */
    static final byte TOMBSTONE_HEADER_BYTE = 24;

    private final Checksum checksum = new CRC32C();

    private final WritableByteChannel channel;

    private final BinaryRowUpgrader rowUpgrader;

    private long rowsWritten;

    RowSnapshotWriter(WritableByteChannel channel, BinaryRowUpgrader rowUpgrader) {
        this.channel = channel;
        this.rowUpgrader = rowUpgrader;
    }

    void saveRowIdAndBinaryRow(RowId rowId, BinaryRow row) throws IOException {
        saveRowId(rowId);

        // Rows are upgraded to the target table version, so every row in the file uses one schema version.
        ByteBuffer rowBuffer = rowUpgrader.upgradeByteBuffer(row);

        assert rowBuffer.slice().limit(1).get() != TOMBSTONE_HEADER_BYTE : "Tombstone header is not allowed to be saved as a data row";

        saveBuffer(rowBuffer);
    }

    void saveTombstone(RowId rowId) throws IOException {
        saveRowId(rowId);
        saveBuffer(ByteBuffer.wrap(new byte[] {TOMBSTONE_HEADER_BYTE}));
    }

    /** Rows and tombstones written so far. */
    long rowsWritten() {
        return rowsWritten;
    }

    private void saveRowId(RowId rowId) throws IOException {
        rowsWritten++;

        saveBuffer(ByteBuffer.allocate(UUID_SIZE).order(BYTE_ORDER)
                .putLong(rowId.mostSignificantBits())
                .putLong(rowId.leastSignificantBits())
                .flip());
    }

    private void saveBuffer(ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            channel.write(buffer);
        }

        // The checksum reads the same bytes that were written.
        buffer.rewind();

        checksum.update(buffer);
    }

    /** Appends the checksum and closes the file. */
    @Override
    public void close() throws IOException {
        try {
            ByteBuffer checksumBuffer = ByteBuffer.allocate(Long.BYTES).order(BYTE_ORDER).putLong(checksum.getValue()).flip();

            while (checksumBuffer.hasRemaining()) {
                channel.write(checksumBuffer);
            }
        } finally {
            channel.close();
        }
    }
}
