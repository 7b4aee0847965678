// Stand-in for the host platform's RocksDB flusher: flushes the column families on request and reports completed flushes.
package org.apache.ignite.internal.rocksdb.flush;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.IntSupplier;
import org.apache.ignite.internal.components.LogSyncer;
import org.apache.ignite.internal.util.IgniteSpinBusyLock;
import org.rocksdb.AbstractEventListener;
import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.FlushJobInfo;
import org.rocksdb.FlushOptions;
import org.rocksdb.RocksDB;

public class RocksDbFlusher {
    private final IgniteSpinBusyLock busyLock;

    private final ExecutorService threadPool;

    private final LogSyncer logSyncer;

    private final Runnable onFlushCompleted;

    private final AbstractEventListener listener = new AbstractEventListener() {
        @Override
        public void onFlushCompleted(RocksDB db, FlushJobInfo flushJobInfo) {
            onFlushCompleted.run();
        }
    };

    private volatile RocksDB db;

    private volatile List<ColumnFamilyHandle> handles;

    /**
     * Here name, scheduledPool and delaySupplier are ignored, so nothing is flushed on a delay,
     * unlike the platform's flusher, which schedules delayed flushes.
     */
    public RocksDbFlusher(String name, IgniteSpinBusyLock busyLock, ScheduledExecutorService scheduledPool, ExecutorService threadPool,
            IntSupplier delaySupplier, LogSyncer logSyncer, Runnable onFlushCompleted) {
        this.busyLock = busyLock;
        this.threadPool = threadPool;
        this.logSyncer = logSyncer;
        this.onFlushCompleted = onFlushCompleted;
    }

    public AbstractEventListener listener() {
        return listener;
    }

    public void init(RocksDB db, List<ColumnFamilyHandle> handles) {
        this.db = db;
        this.handles = handles;
    }

    /** Syncs the log, then flushes all column families and waits for it. */
    public CompletableFuture<Void> awaitFlush(boolean schedule) {
        // The schedule flag is ignored: each call syncs the log and flushes at once on threadPool.
        return CompletableFuture.runAsync(() -> {
            if (!busyLock.enterBusy()) {
                return;
            }

            try (FlushOptions options = new FlushOptions().setWaitForFlush(true)) {
                logSyncer.sync();
                db.flush(options, handles);
            } catch (Exception e) {
                throw new IllegalStateException("Flush failed", e);
            } finally {
                busyLock.leaveBusy();
            }
        }, threadPool);
    }

    public void stop() {
    }
}
