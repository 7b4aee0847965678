// Stand-in for the host platform's named thread factory.
package org.apache.ignite.internal.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import org.apache.ignite.internal.logger.IgniteLogger;

/** Names threads {@code %nodeName%prefix-N} and logs their uncaught exceptions. */
public class IgniteThreadFactory implements ThreadFactory {
    private final String prefix;

    private final boolean daemon;

    private final IgniteLogger log;

    private final AtomicInteger counter = new AtomicInteger();

    private IgniteThreadFactory(String prefix, boolean daemon, IgniteLogger log) {
        this.prefix = prefix;
        this.daemon = daemon;
        this.log = log;
    }

    /**
     * The allowed operations are ignored in this stub, which makes plain threads; Ignite's factory
     * makes IgniteThread instances that keep these operations for its thread checks.
     */
    public static IgniteThreadFactory create(String nodeName, String poolName, boolean daemon, IgniteLogger log,
            ThreadOperation... allowedOperations) {
        return new IgniteThreadFactory("%" + nodeName + "%" + poolName + "-", daemon, log);
    }

    public static IgniteThreadFactory create(String nodeName, String poolName, IgniteLogger log, ThreadOperation... allowedOperations) {
        return create(nodeName, poolName, false, log, allowedOperations);
    }

    public static IgniteThreadFactory createWithFixedPrefix(String prefix, boolean daemon, IgniteLogger log,
            ThreadOperation... allowedOperations) {
        return new IgniteThreadFactory(prefix + "-", daemon, log);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, prefix + counter.getAndIncrement());
        thread.setDaemon(daemon);
        thread.setUncaughtExceptionHandler((t, e) -> log.error("Uncaught exception in thread " + t.getName(), e));
        return thread;
    }
}
