// Stand-in for the host platform's named thread factory.
package org.apache.ignite.internal.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ignite.internal.logger.IgniteLogger;

public class NamedThreadFactory implements ThreadFactory {
    private final String prefix;

    private final IgniteLogger log;

    private final AtomicInteger idx = new AtomicInteger();

    public NamedThreadFactory(String prefix, IgniteLogger log) {
        this.prefix = prefix;
        this.log = log;
    }

    public static NamedThreadFactory create(String nodeName, String poolName, IgniteLogger log) {
        return new NamedThreadFactory("%" + nodeName + "%" + poolName + "-", log);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, prefix + idx.getAndIncrement());

        t.setUncaughtExceptionHandler((thread, e) -> log.error("Uncaught exception in thread {}", e, thread.getName()));

        return t;
    }
}
