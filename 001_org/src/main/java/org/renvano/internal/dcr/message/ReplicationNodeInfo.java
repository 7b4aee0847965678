package org.renvano.internal.dcr.message;

/** What the worker node of a replication tells about it. */
public class ReplicationNodeInfo {
    private final int progress;

    public ReplicationNodeInfo(int progress) {
        this.progress = progress;
    }

    /** Percentage of the full state copy done. */
    public int progress() {
        return progress;
    }
}
