/*
 * Builds the REPL executor from the application context. It fills the dynamic completer registry
 * through the activation point first, then passes the registry, the session-aware filter and a
 * context-backed command factory to the executor.
 */
package org.apache.ignite.internal.cli.core.repl.executor;

import io.micronaut.configuration.picocli.MicronautFactory;
import io.micronaut.context.ApplicationContext;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterActivationPoint;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterRegistry;
import org.apache.ignite.internal.cli.core.repl.completer.filter.DynamicCompleterFilter;
import org.jline.terminal.Terminal;

/** Gives the REPL's executor, whose commands the application context makes. */
@Singleton
public class ReplExecutorProvider {
    private final ApplicationContext context;

    private final Terminal terminal;

    public ReplExecutorProvider(ApplicationContext context, Terminal terminal) {
        this.context = context;
        this.terminal = terminal;
    }

    public ReplExecutor get() {
        DynamicCompleterRegistry registry = context.getBean(DynamicCompleterRegistry.class);
        // Registration happens on each get() call and before the executor exists, so completion is
        // ready for the first line.
        context.getBean(DynamicCompleterActivationPoint.class).activateDynamicCompleter(registry);
        // MicronautFactory creates picocli command objects through the context, so their injected
        // dependencies are filled.
        return new ReplExecutor(new MicronautFactory(context), terminal, registry, context.getBean(DynamicCompleterFilter.class));
    }
}
