package org.renvano.internal.snapshots.filesystem;

import java.net.URI;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.CompletableFuture;

/**
 * A partition file of a snapshot, read and written through channels that are opened asynchronously.
 */
public interface SnapshotPath {
    CompletableFuture<ReadableByteChannel> readChannel();

    CompletableFuture<WritableByteChannel> writeChannel();

    URI uri();
}
