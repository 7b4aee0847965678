package org.apache.ignite.internal.sql.engine.exec.structures.file;

/**
 * Memory tracker to control the on-disk usage.
 */
public interface FileIoTracker {
    /** @param bytes Specified for acquisition. */
    void acquireSpace(long bytes);

    /** @param bytes Specified for release. */
    void releaseSpace(long bytes);

    /**
     * Returns the amount of acquired bytes.
     */
    long reservedSpace();

    /**
     * Counts currently opened file descriptors; these calls must be paired with decreamentOpenFds.
     */
    void incrementOpenFds();

    void decreamentOpenFds();

    int openedFds();

    /** Release all acquired memory. */
    void close();
}
