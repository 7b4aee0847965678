package org.renvano.internal.snapshots.communication.metastorage;

/** Status of a snapshot operation, cluster-wide or on one node; the code is what the metastorage state stores. */
public enum SnapshotStatus {
    PREPARED(0),
    STARTED(1),
    COMPLETED(2),
    FAILED(3);

    private final int code;

    SnapshotStatus(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    /** Returns the status stored under the given code. */
    public static SnapshotStatus fromCode(int code) {
        for (SnapshotStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }

        throw new IllegalArgumentException("Unknown snapshot status code: " + code);
    }
}
