package org.renvano.internal.dr.util;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

import org.apache.ignite.internal.logger.IgniteLogger;

/** Logs the system the DR receiver runs on. */
public final class DrReceiverSystemInfoPrinter {
    private DrReceiverSystemInfoPrinter() {
    }

    /** Logs OS, JVM, CPU count, heap and the JVM arguments at INFO. */
    public static void print(IgniteLogger log) {
        if (!log.isInfoEnabled()) {
            return;
        }

        RuntimeMXBean rt = ManagementFactory.getRuntimeMXBean();
        Runtime runtime = Runtime.getRuntime();

        log.info("OS: {} {} {}", System.getProperty("os.name"), System.getProperty("os.version"), System.getProperty("os.arch"));
        log.info("JVM: {} {} {}", rt.getVmVendor(), rt.getVmName(), rt.getVmVersion());
        log.info("CPUs: {}, max heap: {} MB", runtime.availableProcessors(), runtime.maxMemory() / (1024 * 1024));
        log.info("JVM arguments: {}", rt.getInputArguments());
    }
}
