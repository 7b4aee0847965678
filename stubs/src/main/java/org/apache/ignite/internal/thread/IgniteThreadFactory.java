// Stand-in for the host platform's named daemon thread factory.
package org.apache.ignite.internal.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import org.apache.ignite.internal.logger.IgniteLogger;

public class IgniteThreadFactory implements ThreadFactory {
    private final String prefix;

    private final IgniteLogger log;

    private final AtomicInteger counter = new AtomicInteger();

    private IgniteThreadFactory(String prefix, IgniteLogger log) {
        this.prefix = prefix;
        this.log = log;
    }

    public static IgniteThreadFactory create(String nodeName, String poolName, IgniteLogger log, ThreadOperation... allowedOperations) {
        return new IgniteThreadFactory("%" + nodeName + "%" + poolName + "-", log);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, prefix + counter.getAndIncrement());
        t.setDaemon(true);
        t.setUncaughtExceptionHandler((thread, e) -> log.error("Uncaught exception in thread {}", e, thread.getName()));
        return t;
    }
}
