package org.renvano.internal.snapshots;

import java.nio.file.Path;
import java.util.Set;

import org.apache.ignite.internal.metastorage.Entry;
import org.renvano.internal.snapshots.meta.SnapshotMeta;
import org.renvano.internal.snapshots.meta.TableSnapshotMeta;

/**
 * Utility methods for snapshots.
 */
public class SnapshotUtils {
    /**
     * Returns the node snapshots path based on the cluster setting.
     * If the snapshots path is absolute, the node name is appended to it; otherwise it is resolved against
     * the node working directory.
     *
     * @param snapshotsPath Configured node-shared snapshots path - absolute or relative.
     * @param workDir Node working directory.
     * @param nodeName Node name.
     */
    public static Path nodeSnapshotsPath(Path snapshotsPath, Path workDir, String nodeName) {
        // An absolute path is shared by nodes, so each node gets its own subdirectory, e.g.
        // /snapshots + node1 gives /snapshots/node1. A relative path is already per node under its
        // work directory.
        if (snapshotsPath.isAbsolute()) {
            return snapshotsPath.resolve(nodeName);
        }
        return workDir.resolve(snapshotsPath);
    }

    /**
     * Removes from the snapshot all tables that are not in the list of requested tables. An empty list keeps all tables.
     *
     * @param snapshotMeta Snapshot to filter the tables from.
     * @param tableNames Tables to keep in the snapshot.
     */
    public static void filterTables(SnapshotMeta snapshotMeta, Set<String> tableNames) {
        // An empty set keeps every table. The meta's table list is changed in place.
        if (!tableNames.isEmpty()) {
            snapshotMeta.tableSnapshotMetas().removeIf(table -> !tableNames.contains(table.schema().tableDescriptor().name()));
        }
    }

    /**
     * Returns whether value in MetaStorage property is missing.
     *
     * @param entry MetaStorage property.
     */
    public static boolean isMissing(Entry entry) {
        // An absent entry and an entry without a value both count as missing.
        return entry == null || entry.value() == null;
    }
}
