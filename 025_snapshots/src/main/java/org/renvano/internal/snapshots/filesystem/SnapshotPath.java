package org.renvano.internal.snapshots.filesystem;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * A file of a snapshot, read and written through channels.
 */
public interface SnapshotPath {
    ReadableByteChannel readChannel() throws IOException;

    WritableByteChannel writeChannel() throws IOException;

    URI uri();
}
