// Stand-in for the host platform's logger.
package org.apache.ignite.internal.logger;

import java.util.function.Supplier;

public interface IgniteLogger {
    void log(System.Logger.Level level, String msg, Throwable th, Object... params);

    boolean isLoggable(System.Logger.Level level);

    default void info(String msg, Object... params) {
        log(System.Logger.Level.INFO, msg, null, params);
    }

    default void info(String msg, Throwable th, Object... params) {
        log(System.Logger.Level.INFO, msg, th, params);
    }

    default void info(Supplier<String> msg, Throwable th) {
        // The supplier is called even when INFO is off, unlike debug below; the platform logger
        // calls it only for an enabled level.
        log(System.Logger.Level.INFO, msg.get(), th);
    }

    default void debug(String msg, Object... params) {
        log(System.Logger.Level.DEBUG, msg, null, params);
    }

    default void debug(String msg, Throwable th, Object... params) {
        log(System.Logger.Level.DEBUG, msg, th, params);
    }

    default void debug(Supplier<String> msg, Throwable th) {
        if (isDebugEnabled()) {
            log(System.Logger.Level.DEBUG, msg.get(), th);
        }
    }

    default void trace(String msg, Object... params) {
        log(System.Logger.Level.TRACE, msg, null, params);
    }

    default void trace(String msg, Throwable th, Object... params) {
        log(System.Logger.Level.TRACE, msg, th, params);
    }

    default void warn(String msg, Object... params) {
        log(System.Logger.Level.WARNING, msg, null, params);
    }

    default void warn(String msg, Throwable th, Object... params) {
        log(System.Logger.Level.WARNING, msg, th, params);
    }

    default void error(String msg, Object... params) {
        log(System.Logger.Level.ERROR, msg, null, params);
    }

    default void error(String msg, Throwable th, Object... params) {
        log(System.Logger.Level.ERROR, msg, th, params);
    }

    default boolean isDebugEnabled() {
        return isLoggable(System.Logger.Level.DEBUG);
    }

    default boolean isTraceEnabled() {
        return isLoggable(System.Logger.Level.TRACE);
    }

    default boolean isInfoEnabled() {
        return isLoggable(System.Logger.Level.INFO);
    }

    default boolean isWarnEnabled() {
        return isLoggable(System.Logger.Level.WARNING);
    }
}
