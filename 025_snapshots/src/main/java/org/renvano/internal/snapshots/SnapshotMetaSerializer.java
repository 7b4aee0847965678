/*
 * Converts a SnapshotMeta to and from JSON in the meta file of a snapshot file system, using the
 * read and write channels that file exposes. Both methods open a stream over the channel, pass it
 * to one shared Jackson mapper and close it before returning. Any I/O failure is rethrown as a
 * SnapshotException that carries the file's URI.
 */
package org.renvano.internal.snapshots;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import org.renvano.internal.snapshots.filesystem.SnapshotFileSystem;
import org.renvano.internal.snapshots.meta.SnapshotMeta;

/**
 * Reads and writes the snapshot meta file as JSON.
 */
public class SnapshotMetaSerializer {
    /**
     * Unknown JSON properties are ignored instead of failing the read, so a meta file with fields
     * that SnapshotMeta does not declare still loads.
     */
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public SnapshotMeta readSnapshotMeta(SnapshotFileSystem snapshotFileSystem) {
        try (InputStream in = Channels.newInputStream(snapshotFileSystem.snapshotMeta().readChannel())) {
            return mapper.readValue(in, SnapshotMeta.class);
        } catch (IOException e) {
            throw new SnapshotException("Couldn't read snapshot meta [path=" + snapshotFileSystem.snapshotMeta().uri() + "]", e);
        }
    }

    public void writeSnapshotMeta(SnapshotMeta meta, SnapshotFileSystem snapshotFileSystem) {
        try (OutputStream out = Channels.newOutputStream(snapshotFileSystem.snapshotMeta().writeChannel())) {
            mapper.writeValue(out, meta);
        } catch (IOException e) {
            throw new SnapshotException("Couldn't write snapshot meta [path=" + snapshotFileSystem.snapshotMeta().uri() + "]", e);
        }
    }
}
