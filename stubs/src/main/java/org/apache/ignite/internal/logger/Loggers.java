// Stand-in for the host platform's logger factory (over java.lang.System.Logger).
package org.apache.ignite.internal.logger;

import org.apache.ignite.internal.lang.IgniteStringFormatter;

public final class Loggers {
    private Loggers() {
    }

    public static IgniteLogger forClass(Class<?> cls) {
        return forName(cls.getName());
    }

    public static IgniteLogger forName(String name) {
        System.Logger delegate = System.getLogger(name);
        return new IgniteLogger() {
            @Override
            public void log(System.Logger.Level level, String msg, Throwable th, Object... params) {
                if (delegate.isLoggable(level)) {
                    delegate.log(level, IgniteStringFormatter.format(msg, params), th);
                }
            }

            @Override
            public boolean isLoggable(System.Logger.Level level) {
                return delegate.isLoggable(level);
            }
        };
    }

    /** Each key is logged once per {@link #THROTTLE_MILLIS}. */
    public static IgniteThrottledLogger toThrottledLogger(IgniteLogger logger, java.util.concurrent.Executor executor) {
        java.util.Map<String, Long> lastLogged = new java.util.concurrent.ConcurrentHashMap<>();

        return new IgniteThrottledLogger() {
            @Override
            public void warn(String throttleKey, String msg, Throwable th) {
                long now = System.currentTimeMillis();
                Long last = lastLogged.get(throttleKey);

                if (last == null || now - last >= THROTTLE_MILLIS) {
                    lastLogged.put(throttleKey, now);
                    executor.execute(() -> logger.warn(msg, th));
                }
            }

            @Override
            public void log(System.Logger.Level level, String msg, Throwable th, Object... params) {
                logger.log(level, msg, th, params);
            }

            @Override
            public boolean isLoggable(System.Logger.Level level) {
                return logger.isLoggable(level);
            }
        };
    }

    private static final long THROTTLE_MILLIS = 5_000;

    /** A throttled logger that logs on the calling thread. */
    public static IgniteThrottledLogger toThrottledLogger(IgniteLogger logger) {
        return toThrottledLogger(logger, Runnable::run);
    }
}
