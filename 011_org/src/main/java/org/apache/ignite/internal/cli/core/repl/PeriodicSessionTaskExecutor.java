/*
 * On each connect event, this schedules every periodic session task to run for that session at
 * once and then 5 seconds after each run ends. On disconnect it stops the schedule and lets each
 * task reset. onEvent is synchronized, so overlapping events do not race on the executor and the
 * future.
 */
package org.apache.ignite.internal.cli.core.repl;

import jakarta.inject.Singleton;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import org.apache.ignite.internal.cli.event.ConnectionEvent;
import org.apache.ignite.internal.cli.event.Event;
import org.apache.ignite.internal.cli.event.EventListener;
import org.apache.ignite.internal.cli.event.EventType;

/** Runs the periodic session tasks every 5 seconds while the session is connected. */
@Singleton
public class PeriodicSessionTaskExecutor implements EventListener {
    private final List<PeriodicSessionTask> tasks;

    private ScheduledExecutorService executor;

    private ScheduledFuture<?> future;

    public PeriodicSessionTaskExecutor(List<PeriodicSessionTask> tasks) {
        this.tasks = tasks;
    }

    @Override
    public synchronized void onEvent(Event event) {
        if (event.eventType() == EventType.CONNECT) {
            SessionInfo info = ((ConnectionEvent) event).sessionInfo();
            // The single daemon thread is created on the first connect and reused afterwards; as a
            // daemon it does not keep the program alive.
            if (executor == null) {
                executor = Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread t = new Thread(r, "session-tasks");
                    t.setDaemon(true);
                    return t;
                });
            }
            // Cancels the previous connection's schedule, so tasks then run only with the new
            // session's info.
            cancel();
            future = executor.scheduleWithFixedDelay(() -> tasks.forEach(t -> {
                try {
                    // Each task's failure is caught on its own, so it neither skips the other
                    // tasks nor ends the schedule, which a thrown exception would do.
                    t.update(info);
                } catch (RuntimeException ignored) {
                    // The next run tries again.
                }
            }), 0, 5, TimeUnit.SECONDS);
        } else if (event.eventType() == EventType.DISCONNECT) {
            cancel();
            tasks.forEach(PeriodicSessionTask::onDisconnect);
        }
    }

    private void cancel() {
        if (future != null) {
            // Passing false lets a run in progress finish instead of interrupting it.
            future.cancel(false);
            future = null;
        }
    }
}
