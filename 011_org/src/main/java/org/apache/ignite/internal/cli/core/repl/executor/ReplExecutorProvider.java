package org.apache.ignite.internal.cli.core.repl.executor;

import io.micronaut.configuration.picocli.MicronautFactory;
import io.micronaut.context.ApplicationContext;
import jakarta.inject.Singleton;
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
        return new ReplExecutor(new MicronautFactory(context), terminal);
    }
}
