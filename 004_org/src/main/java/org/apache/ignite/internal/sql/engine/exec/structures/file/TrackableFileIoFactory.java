package org.apache.ignite.internal.sql.engine.exec.structures.file;

import java.io.IOException;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.Objects;

import org.apache.ignite.internal.fileio.FileIo;
import org.apache.ignite.internal.fileio.FileIoFactory;

/**
 * Trackable file IO manager that wraps another file IO objects to make them trackable by {@link FileIoTracker} for further limiting.
 *
 * @see FileIoTracker
 */
public class TrackableFileIoFactory implements FileIoFactory {
    private final FileIoFactory fileIoFactory;

    private final FileIoTracker ioTracker;

    /**
     * Creates file IO manager that wraps another file IO manager.
     */
    public TrackableFileIoFactory(FileIoFactory fileIoFactory, FileIoTracker ioTracker) {
        this.fileIoFactory = Objects.requireNonNull(fileIoFactory, "fileIoFactory");
        this.ioTracker = Objects.requireNonNull(ioTracker, "ioTracker");
    }

    /** {@inheritDoc} */
    @Override
    public FileIo create(Path file, OpenOption... modes) throws IOException {
        // The descriptor count rises only after the delegate opened; a failed open leaves it
        // unchanged.
        FileIo delegate = fileIoFactory.create(file, modes);

        // Every file from this factory is wrapped, so its size and close are reported to the
        // shared tracker.
        TrackableFileIo fileIo = new TrackableFileIo(delegate, ioTracker);

        ioTracker.incrementOpenFds();

        return fileIo;
    }
}
