package org.renvano.internal.snapshots;

import static java.util.concurrent.CompletableFuture.failedFuture;
import static org.apache.ignite.internal.util.CompletableFutures.nullCompletedFuture;
import static org.apache.ignite.internal.util.IgniteUtils.deleteIfExists;
import static org.apache.ignite.internal.util.IgniteUtils.fsyncDir;
import static org.renvano.internal.snapshots.SnapshotUtils.nodeSnapshotsPath;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.configuration.notifications.ConfigurationListener;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.renvano.internal.snapshots.configuration.SnapshotConfiguration;

/**
 * Snapshots-related files organization:
 *
 * <p>The node's snapshots directory contains a directory for every snapshot.
 *
 * <p>Within every snapshot directory there is a meta file and a directory for every table of the snapshot.
 *
 * <p>Within every table directory there are partition files.
 *
 * <p>The file structure looks like follows:
 * <pre>
 *     /{node snapshots directory}
 *         /snapshot-{snapshotId}
 *             /meta.json
 *             /table1
 *                 /1.part
 *                 /2.part
 *                 ...
 *             /table2
 *             ...
 *         ...
 * </pre>
 */
public class SnapshotsFileSystem implements IgniteComponent {
    private static final String META_FILE_NAME = "meta.json";

    /**
     * Node's work directory.
     */
    private final Path nodeWorkDir;

    private final SnapshotConfiguration snapshotConfiguration;

    /**
     * Listener for snapshots path updates.
     */
    private final ConfigurationListener<String> updateSnapshotsPathListener;

    private final Object allSnapshotsDirMutex = new Object();

    /**
     * Parent directory for all files for all snaphots.
     * Initially received from the snapshots path configuration value and this field is updated whenever this value
     * is changed.
     */
    private Path snapshotsDir;

    private final String nodeName;

    public SnapshotsFileSystem(SnapshotConfiguration snapshotConfiguration, Path nodeWorkDir, String nodeName) {
        this.snapshotConfiguration = snapshotConfiguration;
        this.nodeName = nodeName;

        this.nodeWorkDir = nodeWorkDir;

        // A cleared configuration value arrives as null and is turned into an empty string, so
        // nodeSnapshotsPath always receives a path and decides itself where the directory goes.
        updateSnapshotsPathListener = event -> setSnapshotsDir(event.newValue() == null ? "" : event.newValue());
    }

    /**
     * All files and subdirectories for a snapshot operation. Recursively deleting it must delete
     * all data on disk that is somehow related to the snapshot.
     *
     * @param snapshotId Snapshot operation ID.
     * @return Snapshot directory.
     */
    public SnapshotPath snapshotDir(UUID snapshotId) {
        // Holding the mutex means the returned path is built from one consistent value even while
        // a configuration update is replacing it.
        synchronized (allSnapshotsDirMutex) {
            return new SnapshotPath(snapshotsDir.resolve("snapshot-" + snapshotId));
        }
    }

    /**
     * Return "node snapshots directory". This directory contains all files for all snapshots for all tables that this node
     * ever participated in.
     *
     * @return Node's snapshots directory.
     */
    public Path snapshotsDir() {
        synchronized (allSnapshotsDirMutex) {
            return snapshotsDir;
        }
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        // The listener is registered before the initial value is read, so a change made between
        // the two steps is still applied.
        snapshotConfiguration.snapshotsPath().listen(updateSnapshotsPathListener);

        // Start fails with a SnapshotException if the directory cannot be created, so snapshotsDir
        // is set once startAsync completes normally.
        return setSnapshotsDir(snapshotConfiguration.snapshotsPath().value());
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        snapshotConfiguration.snapshotsPath().stopListen(updateSnapshotsPathListener);

        return nullCompletedFuture();
    }

    /**
     * Sets the "node snapshots directory".
     *
     * @param snapshotsPath Snapshots parent path; node's snapshots directory is inside it.
     */
    private CompletableFuture<Void> setSnapshotsDir(String snapshotsPath) {
        // The path is computed outside the mutex; only directory creation and publishing the new
        // value are serialized, so two concurrent updates cannot leave the field pointing at a
        // directory that was never created.
        Path nodeSnapshotsPath = nodeSnapshotsPath(Path.of(snapshotsPath), nodeWorkDir, nodeName);

        synchronized (allSnapshotsDirMutex) {
            try {
                Files.createDirectories(nodeSnapshotsPath);
            } catch (IOException e) {
                return failedFuture(
                        new SnapshotException(String.format("Couldn't create node's snapshots directory [path=%s]", nodeSnapshotsPath), e)
                );
            }

            // The field is assigned only after the directory exists, so a failed update keeps the
            // previous directory and snapshotDir() keeps resolving under it.
            this.snapshotsDir = nodeSnapshotsPath;
        }

        return nullCompletedFuture();
    }

    private static class DirectoryPath {
        protected final Path path;

        private DirectoryPath(Path path) {
            this.path = path;
        }

        void fsync() throws IOException {
            fsyncDir(path);
        }

        void create() throws IOException {
            // Unlike createDirectories, this throws if the directory already exists or its parent
            // is missing, so the snapshot directory must be created before its table directories.
            Files.createDirectory(path);
        }

        void delete() {
            deleteIfExists(path);
        }

        boolean exists() {
            return Files.exists(path);
        }

        @Override
        public String toString() {
            return path.toString();
        }

        public Path path() {
            return path;
        }
    }

    /**
     * Directory for all files of a snapshot. Contains a meta information file and a directory for every table
     * of the snapshot.
     */
    public static class SnapshotPath extends DirectoryPath {
        private SnapshotPath(Path path) {
            super(path);
        }

        TableSnapshotPath tableSnapshotDir(String tableName) {
            return new TableSnapshotPath(path.resolve(tableName));
        }

        Path metaFile() {
            return path.resolve(META_FILE_NAME);
        }
    }

    /**
     * Directory for all files of a snapshot for a particular table.
     * Should contain files for all partitions of the table.
     */
    public static class TableSnapshotPath extends DirectoryPath {
        private TableSnapshotPath(Path path) {
            super(path);
        }

        Path partitionFile(int partId) {
            // Partition 7 is stored as "7.part" inside the table directory.
            return path.resolve(partId + ".part");
        }
    }
}
