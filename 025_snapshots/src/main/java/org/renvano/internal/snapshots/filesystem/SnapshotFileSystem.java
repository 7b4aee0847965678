/*
 * Maps one snapshot onto a directory layout: meta.json at the snapshot root, and each partition at
 * table-<tableId>/<partitionId>.bin, so table 5 partition 3 is table-5/3.bin. The path methods
 * only compute paths. availablePartitions lists a table directory and parses partition ids back
 * from the file names, and delete removes the whole snapshot tree.
 */
package org.renvano.internal.snapshots.filesystem;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Files of one snapshot: its meta and a file per table partition, under the snapshot's directory.
 */
public class SnapshotFileSystem {
    static final String META_FILE_NAME = "meta.json";

    private static final String PARTITION_FILE_SUFFIX = ".bin";

    private final Path snapshotDir;

    public SnapshotFileSystem(Path snapshotDir) {
        this.snapshotDir = snapshotDir;
    }

    public Path snapshotDir() {
        return snapshotDir;
    }

    public SnapshotMetaPath snapshotMeta() {
        return new SnapshotMetaPath(snapshotDir.resolve(META_FILE_NAME));
    }

    public SnapshotPath partitionFile(int tableId, int partitionId) {
        return new SnapshotFilePath(tableDir(tableId).resolve(partitionId + PARTITION_FILE_SUFFIX));
    }

    /** Partitions of the table that have a file in the snapshot. */
    public Set<Integer> availablePartitions(int tableId) {
        Path tableDir = tableDir(tableId);

        // A table without a directory has no partitions, giving an empty set.
        if (!Files.isDirectory(tableDir)) {
            return Set.of();
        }

        try (Stream<Path> files = Files.list(tableDir)) {
            return files.map(file -> file.getFileName().toString())
                    .filter(name -> name.endsWith(PARTITION_FILE_SUFFIX))
                    .map(name -> Integer.valueOf(name.substring(0, name.length() - PARTITION_FILE_SUFFIX.length())))
                    .collect(Collectors.toSet());
        } catch (IOException e) {
            // I/O errors are rethrown unchecked.
            throw new UncheckedIOException(e);
        }
    }

    /** Deletes the snapshot's directory with all its files; a missing directory is nothing to delete. */
    public void delete() {
        if (!Files.exists(snapshotDir)) {
            return;
        }

        try (Stream<Path> files = Files.walk(snapshotDir)) {
            // Reverse order puts each child path before its parent directory, so every directory
            // is already empty when it is deleted.
            for (Path file : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path tableDir(int tableId) {
        return snapshotDir.resolve("table-" + tableId);
    }
}
