package org.renvano.internal.snapshots.filesystem;

/**
 * A snapshot location under the name the user refers to it by.
 */
public class SnapshotUriWithName extends SnapshotUri {
    private final String name;

    public SnapshotUriWithName(String name, String uri, PathType type) {
        super(uri, type);
        this.name = name;
    }

    public String name() {
        return name;
    }
}
