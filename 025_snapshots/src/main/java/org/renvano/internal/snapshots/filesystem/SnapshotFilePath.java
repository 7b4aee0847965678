/*
 * Opens file channels for one snapshot file path and returns them in already completed futures. An
 * IOException becomes a failed future instead of being thrown. The caller owns the returned
 * channel and must close it.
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
import java.util.concurrent.CompletableFuture;

/**
 * A partition file of a snapshot on a file system.
 */
public class SnapshotFilePath implements SnapshotPath {
    private final Path path;

    public SnapshotFilePath(Path path) {
        this.path = path;
    }

    @Override
    public CompletableFuture<ReadableByteChannel> readChannel() {
        try {
            // A missing file fails the future.
            return CompletableFuture.completedFuture(FileChannel.open(path, StandardOpenOption.READ));
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    /** A partition file is written once: an existing file fails the write. */
    @Override
    public CompletableFuture<WritableByteChannel> writeChannel() {
        try {
            // Missing parent directories are created first; existing ones are left as they are.
            Files.createDirectories(path.getParent());

            // CREATE_NEW fails with FileAlreadyExistsException when the file exists.
            return CompletableFuture.completedFuture(FileChannel.open(path, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE));
        } catch (IOException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    @Override
    public URI uri() {
        return path.toUri();
    }
}
