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

    public static IgniteLogger toThrottledLogger(IgniteLogger logger, java.util.concurrent.Executor executor) {
        return logger;
    }
}
