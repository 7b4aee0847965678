/*
 * Wraps a snapshot meta file's path and opens channels on it for reading or for writing; the
 * caller owns each returned channel and must close it.
 */
package org.renvano.internal.snapshots.filesystem;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/**
 * The meta file of a snapshot on a file system.
 */
public class SnapshotMetaPath {
    private final Path path;

    public SnapshotMetaPath(Path path) {
        this.path = path;
    }

    public ReadableByteChannel readChannel() throws IOException {
        return FileChannel.open(path, StandardOpenOption.READ);
    }

    public WritableByteChannel writeChannel() throws IOException {
        // Missing parent directories are made first, so writing needs no prepared snapshot
        // directory.
        Files.createDirectories(path.getParent());

        // An existing file is truncated, so no old bytes remain past the new end.
        return FileChannel.open(path, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
    }

    public URI uri() {
        return path.toUri();
    }
}
