package org.renvano.internal.snapshots.filesystem;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.renvano.internal.snapshots.SnapshotMetaSerializer;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves snapshot locations: the node's default snapshot directory, a local path, or a shared URI.
 */
public class SnapshotFileSystemManager {
    /** Name of the default location, the {@code snapshots} directory of the node's work directory. */
    public static final String DEFAULT_URI_NAME = "default";

    private final Path nodeWorkDir;

    private final SnapshotMetaSerializer snapshotMetaSerializer = new SnapshotMetaSerializer();

    public SnapshotFileSystemManager(Path nodeWorkDir) {
        this.nodeWorkDir = nodeWorkDir;
    }

    /**
     * The location of the given name or URI; {@code null} names the default location. A URI with a scheme other than {@code file}
     * names a location shared by all nodes; anything else is a path on each node's disk, relative to its work directory.
     */
    public SnapshotUriWithName snapshotUri(@Nullable String nameOrUri) {
        if (nameOrUri == null || DEFAULT_URI_NAME.equals(nameOrUri)) {
            return new SnapshotUriWithName(DEFAULT_URI_NAME, nodeWorkDir.resolve("snapshots").toString(), SnapshotUri.PathType.LOCAL);
        }

        int schemeEnd = nameOrUri.indexOf("://");

        if (schemeEnd > 1 && !nameOrUri.startsWith("file:")) {
            return new SnapshotUriWithName(nameOrUri, nameOrUri, SnapshotUri.PathType.REMOTE);
        }

        Path path = nameOrUri.startsWith("file:") ? Path.of(URI.create(nameOrUri)) : nodeWorkDir.resolve(nameOrUri);

        return new SnapshotUriWithName(nameOrUri, path.toString(), SnapshotUri.PathType.LOCAL);
    }

    /** The known locations. */
    public List<SnapshotUriWithName> snapshotUris() {
        return List.of(snapshotUri(null));
    }

    public SnapshotFileSystem snapshotFileSystem(UUID snapshotId, SnapshotUri snapshotUri) {
        return new SnapshotFileSystem(root(snapshotUri).resolve(snapshotId.toString()));
    }

    /** File systems of the snapshots found at the location (those with a meta file). */
    public List<SnapshotFileSystem> scanSnapshotMeta(SnapshotUri snapshotUri) {
        Path root = root(snapshotUri);

        if (!Files.isDirectory(root)) {
            return List.of();
        }

        try (Stream<Path> dirs = Files.list(root)) {
            return dirs.filter(dir -> Files.exists(dir.resolve(SnapshotFileSystem.META_FILE_NAME)))
                    .map(SnapshotFileSystem::new)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public SnapshotMeta readSnapshotMeta(SnapshotFileSystem snapshotFileSystem) {
        return snapshotMetaSerializer.readSnapshotMeta(snapshotFileSystem);
    }

    private static Path root(SnapshotUri snapshotUri) {
        return snapshotUri.type() == SnapshotUri.PathType.LOCAL ? Path.of(snapshotUri.uri()) : Path.of(URI.create(snapshotUri.uri()));
    }
}
