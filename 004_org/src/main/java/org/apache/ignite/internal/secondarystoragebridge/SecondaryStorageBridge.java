package org.apache.ignite.internal.secondarystoragebridge;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.ignite.internal.close.ManuallyCloseable;

/**
 * Interface for a persistent secondary storage.
 */
public interface SecondaryStorageBridge extends ManuallyCloseable {
    /**
     * Each table and partition pair has its own updates storage.
     */
    UpdatesStorage getOrCreateUpdatesStorage(int tableId, int partitionId);

    void start() throws SecondaryStorageBridgeException;

    CompletableFuture<Void> flush();

    /**
     * Scheduled {@link ScheduledExecutorService} that is used for scheduling various tasks. Actual execution of tasks
     * should be performed in {@link #backgroundExecutorService()}.
     * <br>
     * Thread safe.
     */
    ScheduledExecutorService scheduledExecutorService();

    /**
     * {@link ExecutorService} that is used to execute various background tasks. Scheduled tasks on top of this pool are given by
     * {@link #scheduledExecutorService()}.
     * <br>
     * Thread safe.
     */
    ExecutorService backgroundExecutorService();
}
