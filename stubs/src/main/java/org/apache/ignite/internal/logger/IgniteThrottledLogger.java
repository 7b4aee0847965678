// Stand-in for the host platform's throttled logger.
package org.apache.ignite.internal.logger;

public interface IgniteThrottledLogger extends IgniteLogger {
    /** Logs a warning at most once per throttling period for one key. */
    void warn(String throttleKey, String msg, Throwable th);

    /** Logs a warning with parameters at most once per throttling period for one key. */
    default void warn(String throttleKey, String msg, Throwable th, Object... params) {
        warn(throttleKey, org.apache.ignite.internal.lang.IgniteStringFormatter.format(msg, params), th);
    }
}
