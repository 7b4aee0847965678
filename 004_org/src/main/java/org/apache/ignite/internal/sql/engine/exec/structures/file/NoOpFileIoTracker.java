package org.apache.ignite.internal.sql.engine.exec.structures.file;

/** Implementation of {@link FileIoTracker} that does nothing. */
public final class NoOpFileIoTracker implements FileIoTracker {
    /**
     * The tracker is stateless, so one shared instance serves every structure.
     */
    private static final FileIoTracker INSTANCE = new NoOpFileIoTracker();

    /** Returns a no-op instance of tracker. */
    public static FileIoTracker instance() {
        return INSTANCE;
    }

    private NoOpFileIoTracker() {
    }

    @Override
    public void acquireSpace(long bytes) {
        // no-op.
    }

    @Override
    public void releaseSpace(long bytes) {
        // no-op.
    }

    @Override
    public long reservedSpace() {
        // Always zero, since nothing is counted; callers must not rely on it to limit disk use.
        return 0;
    }

    @Override
    public void incrementOpenFds() {
        // no-op.
    }

    @Override
    public void decreamentOpenFds() {
        // no-op.
    }

    @Override
    public int openedFds() {
        return 0;
    }

    @Override
    public void close() {
        // no-op.
    }
}
