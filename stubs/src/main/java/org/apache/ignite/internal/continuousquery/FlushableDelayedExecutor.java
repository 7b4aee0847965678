// Stand-in for the host platform's executor that runs tasks after a delay, or at once when flushed.
package org.apache.ignite.internal.continuousquery;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class FlushableDelayedExecutor implements Executor {
    private final Executor delayed;

    private final Executor executor;

    /** Tasks waiting for their delay; a task runs once, by whoever removes it. */
    private final Set<Runnable> pending = ConcurrentHashMap.newKeySet();

    public FlushableDelayedExecutor(long delay, TimeUnit unit, Executor executor) {
        this.delayed = CompletableFuture.delayedExecutor(delay, unit, executor);
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (pending.remove(this)) {
                    command.run();
                }
            }
        };

        pending.add(task);
        delayed.execute(task);
    }

    /** Runs the waiting tasks now. */
    public void flush() {
        for (Runnable task : pending) {
            executor.execute(task);
        }
    }
}
