/*
 * Sends an exception to the handler registered for its class or its nearest superclass, or else to
 * a default handler, and returns that handler's exit code. Handlers sit in one map keyed by
 * exception class, so a later handler for the same class replaces the earlier one.
 */
package org.apache.ignite.internal.cli.core.exception;

import java.util.HashMap;
import java.util.Map;
import org.apache.ignite.internal.cli.core.exception.handler.DefaultExceptionHandler;
import org.apache.ignite.internal.cli.core.exception.handler.IgniteCliApiExceptionHandler;
import org.apache.ignite.internal.cli.core.exception.handler.IgniteCliExceptionHandler;

/** Handlers by exception class; the nearest superclass with a handler handles an exception. */
public class ExceptionHandlers {
    private final Map<Class<? extends Throwable>, ExceptionHandler<? extends Throwable>> map = new HashMap<>();

    private final ExceptionHandler<Throwable> defaultHandler;

    /** Handlers for the command line's own exceptions. */
    public ExceptionHandlers() {
        // The default handler is passed in, not put in the map, so it is reached only when no
        // class in the chain has a handler.
        this(new DefaultExceptionHandler());
        addExceptionHandler(new IgniteCliExceptionHandler());
        addExceptionHandler(new IgniteCliApiExceptionHandler());
    }

    public ExceptionHandlers(ExceptionHandler<Throwable> defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    public void addExceptionHandler(ExceptionHandler<?> handler) {
        map.put(handler.applicableException(), handler);
    }

    public void addExceptionHandlers(ExceptionHandlers handlers) {
        map.putAll(handlers.map);
    }

    /** Handles the exception and gives the exit code. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int handleException(ExceptionWriter err, Throwable e) {
        Throwable t = e;
        // Unwraps nested CompletionExceptions so the handler sees the real cause; one without a
        // cause is handled as itself.
        while (t instanceof java.util.concurrent.CompletionException && t.getCause() != null) {
            t = t.getCause();
        }
        // Walks superclasses only, not interfaces; e.g. a subclass of IgniteCliException with no
        // entry of its own reaches the IgniteCliException handler.
        for (Class<?> c = t.getClass(); c != null; c = c.getSuperclass()) {
            ExceptionHandler handler = map.get(c);
            if (handler != null) {
                return handler.handle(err, t);
            }
        }
        return defaultHandler.handle(err, t);
    }
}
