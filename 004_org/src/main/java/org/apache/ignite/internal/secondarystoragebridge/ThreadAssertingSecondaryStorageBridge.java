/*
 * Wraps another SecondaryStorageBridge and forwards every call to it, running
 * ThreadAssertions.assertThreadAllowsToWrite first in getOrCreateUpdatesStorage and flush; start,
 * close and both executor accessors pass straight through. Updates storages it hands out are
 * wrapped in ThreadAssertingUpdatesStorage, so per-partition calls are checked as well.
 */
package org.apache.ignite.internal.secondarystoragebridge;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.ignite.internal.worker.ThreadAssertions;

/**
 * Thread-asserting implementation of SecondaryStorageBridge.
 */
public class ThreadAssertingSecondaryStorageBridge implements SecondaryStorageBridge {
    private final SecondaryStorageBridge bridge;

    public ThreadAssertingSecondaryStorageBridge(SecondaryStorageBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void close() throws Exception {
        bridge.close();
    }

    @Override
    public UpdatesStorage getOrCreateUpdatesStorage(int tableId, int partitionId) {
        ThreadAssertions.assertThreadAllowsToWrite();

        // A new wrapper is built on every call and none is cached, so two calls for the same table
        // and partition return distinct wrapper objects.
        return new ThreadAssertingUpdatesStorage(bridge.getOrCreateUpdatesStorage(tableId, partitionId));
    }

    @Override
    public void start() throws SecondaryStorageBridgeException {
        bridge.start();
    }

    @Override
    public CompletableFuture<Void> flush() {
        ThreadAssertions.assertThreadAllowsToWrite();

        return bridge.flush();
    }

    @Override
    public ScheduledExecutorService scheduledExecutorService() {
        return bridge.scheduledExecutorService();
    }

    @Override
    public ExecutorService backgroundExecutorService() {
        return bridge.backgroundExecutorService();
    }
}
