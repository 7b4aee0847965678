package org.renvano.internal.snapshots.filesystem;

import java.util.Objects;

/**
 * Where a snapshot lives: a path on each node's own disk (LOCAL) or a location shared by all nodes (REMOTE).
 */
public class SnapshotUri {
    /** Kind of snapshot location. */
    public enum PathType {
        LOCAL,
        REMOTE
    }

    private final String uri;

    private final PathType type;

    public SnapshotUri(String uri, PathType type) {
        this.uri = uri;
        this.type = type;
    }

    public String uri() {
        return uri;
    }

    /** A location shared by all nodes holds one copy of the snapshot, written partition by partition by the node responsible. */
    public boolean isSingleCopy() {
        return type == PathType.REMOTE;
    }

    public PathType type() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SnapshotUri)) {
            return false;
        }
        SnapshotUri that = (SnapshotUri) o;
        return uri.equals(that.uri) && type == that.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uri, type);
    }

    @Override
    public String toString() {
        return type + ":" + uri;
    }
}
