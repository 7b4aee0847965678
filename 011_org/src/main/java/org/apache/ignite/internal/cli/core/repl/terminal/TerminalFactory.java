package org.apache.ignite.internal.cli.core.repl.terminal;

import io.micronaut.context.annotation.Factory;
import jakarta.inject.Singleton;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.jline.terminal.Terminal;
import org.jline.terminal.TerminalBuilder;

/** Makes the REPL's terminal (a dumb one when the input is not a console). */
@Factory
public class TerminalFactory {
    /** The terminal. */
    @Singleton
    public Terminal terminal() {
        try {
            return TerminalBuilder.builder().jansi(false).dumb(true).build();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
