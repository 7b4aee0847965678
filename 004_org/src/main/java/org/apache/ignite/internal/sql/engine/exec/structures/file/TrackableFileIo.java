/*
 * Wraps a FileIo and reports to a FileIoTracker how far the file has grown, charging only bytes
 * past the highest position reached so far. Every write and every position change goes through
 * advancePosition, which acquires the difference between the new end and highestPosition, so
 * rewriting earlier bytes costs nothing. clear and close give back the whole high-water mark, and
 * close also lowers the tracker's open-file count, balancing the increment that
 * TrackableFileIoFactory makes when it creates the wrapper.
 */
package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.ignite.internal.fileio.FileIo;

/**
 * File IO wrapper that reports acquired and released file space to a {@link FileIoTracker}.
 */
@NotThreadSafe
public final class TrackableFileIo implements FileIo {
    private final FileIo fileIo;

    /**
     * The wrapper's own relative write position, used as the base for charging writes; position()
     * still reports the delegate's value.
     */
    private long position;

    /** The highest position. */
    private long highestPosition;

    private final FileIoTracker fileIoTracker;

    private boolean closed;

    /**
     * Creates trackable IO object.
     *
     * @param fileIo File IO instance to wrap.
     * @param fileIoTracker Tracker of file space and open files.
     */
    public TrackableFileIo(FileIo fileIo, FileIoTracker fileIoTracker) {
        this.fileIo = fileIo;
        this.fileIoTracker = fileIoTracker;
    }

    /** {@inheritDoc} */
    @Override
    public long position() throws IOException {
        return fileIo.position();
    }

    /** {@inheritDoc} */
    @Override
    public void position(long newPosition) throws IOException {
        // Seeking past the current end is charged before any byte is written: from highestPosition
        // 100, position(150) acquires 50.
        advancePosition(newPosition);

        fileIo.position(newPosition);

        position = newPosition;
    }

    /** {@inheritDoc} */
    @Override
    public int read(ByteBuffer destBuf) throws IOException {
        return fileIo.read(destBuf);
    }

    /** {@inheritDoc} */
    @Override
    public int read(ByteBuffer destBuf, long position) throws IOException {
        return fileIo.read(destBuf, position);
    }

    /** {@inheritDoc} */
    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        return fileIo.read(buf, off, len);
    }

    /** {@inheritDoc} */
    @Override
    public int readFully(ByteBuffer destBuf) throws IOException {
        return fileIo.readFully(destBuf);
    }

    /** {@inheritDoc} */
    @Override
    public int readFully(ByteBuffer destBuf, long position) throws IOException {
        return fileIo.readFully(destBuf, position);
    }

    /** {@inheritDoc} */
    @Override
    public int readFully(byte[] buf, int off, int len) throws IOException {
        return fileIo.readFully(buf, off, len);
    }

    /** {@inheritDoc} */
    @Override
    public int write(ByteBuffer srcBuf) throws IOException {
        int written = fileIo.write(srcBuf);

        // With position 40 and highestPosition 100, writing 80 bytes moves the end to 120 and
        // acquires only 20.
        advancePosition(position + written);

        return written;
    }

    /** {@inheritDoc} */
    @Override
    public int write(ByteBuffer srcBuf, long position) throws IOException {
        int written = fileIo.write(srcBuf, position);

        long curPosition = this.position;

        // Here position is the parameter, not the field, so the charge uses the absolute write
        // end; the field keeps the relative position.
        advancePosition(position + written);

        // An absolute write does not move the relative position, so the field is restored after
        // advancePosition changes it.
        this.position = curPosition;

        return written;
    }

    /** {@inheritDoc} */
    @Override
    public int write(byte[] buf, int off, int len) throws IOException {
        int written = fileIo.write(buf, off, len);

        advancePosition(position + written);

        return written;
    }

    /** {@inheritDoc} */
    @Override
    public int writeFully(ByteBuffer srcBuf) throws IOException {
        int written = fileIo.writeFully(srcBuf);

        advancePosition(position + written);

        return written;
    }

    /** {@inheritDoc} */
    @Override
    public int writeFully(ByteBuffer srcBuf, long position) throws IOException {
        int written = fileIo.writeFully(srcBuf, position);

        long curPosition = this.position;

        // As with the absolute write above, the charge covers the end of the written range and the
        // relative position is restored afterwards.
        advancePosition(position + written);

        this.position = curPosition;

        return written;
    }

    /** {@inheritDoc} */
    @Override
    public int writeFully(byte[] buf, int off, int len) throws IOException {
        int written = fileIo.writeFully(buf, off, len);

        advancePosition(position + written);

        return written;
    }

    /** {@inheritDoc} */
    @Override
    public MappedByteBuffer map(int sizeBytes) throws IOException {
        return fileIo.map(sizeBytes);
    }

    /** {@inheritDoc} */
    @Override
    public void force() throws IOException {
        fileIo.force();
    }

    /** {@inheritDoc} */
    @Override
    public void force(boolean withMetadata) throws IOException {
        fileIo.force(withMetadata);
    }

    /** {@inheritDoc} */
    @Override
    public long size() throws IOException {
        return fileIo.size();
    }

    /** {@inheritDoc} */
    @Override
    public void clear() throws IOException {
        fileIo.clear();

        // The whole high-water mark is returned and both counters restart at 0, so the next write
        // is charged from the start of the file.
        fileIoTracker.releaseSpace(highestPosition);

        highestPosition = 0;
        position = 0;
    }

    /** {@inheritDoc} */
    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }

        // Set before releasing, so a repeated close cannot release the space or lower the
        // open-file count twice, even if the delegate's close throws.
        closed = true;

        fileIoTracker.releaseSpace(highestPosition);

        fileIoTracker.decreamentOpenFds();

        fileIo.close();
    }

    /**
     * Puts next position value and acquires additional file space.
     *
     * @param newPosition Next position value.
     */
    private void advancePosition(long newPosition) {
        // Only growth beyond the previous maximum is acquired; moving backwards updates position
        // without releasing anything.
        long d = newPosition - highestPosition;

        if (d > 0) {
            fileIoTracker.acquireSpace(d);

            highestPosition = newPosition;
        }

        position = newPosition;
    }
}
