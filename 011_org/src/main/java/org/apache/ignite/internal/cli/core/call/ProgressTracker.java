package org.apache.ignite.internal.cli.core.call;

/** Receives the progress of a long call. */
public interface ProgressTracker {
    void track(long size);

    void maxSize(long size);

    void done();
}
