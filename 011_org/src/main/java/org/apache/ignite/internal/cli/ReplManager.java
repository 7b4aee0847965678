/*
 * Switches the command line into interactive mode. startReplMode sets a process-wide flag that
 * commands can query through isReplMode. It then subscribes the event listening activation point
 * and prints a greeting to the injected terminal. Finally it hands control to the REPL executor,
 * which runs TopLevelCliReplCommand with the prompt provider and the session default values.
 */
package org.apache.ignite.internal.cli;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.commands.TopLevelCliReplCommand;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.repl.EventListeningActivationPoint;
import org.apache.ignite.internal.cli.core.repl.SessionDefaultValueProvider;
import org.apache.ignite.internal.cli.core.repl.executor.ReplExecutorProvider;
import org.apache.ignite.internal.cli.core.repl.prompt.PromptProvider;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.jline.terminal.Terminal;

/** Starts the REPL. */
@Singleton
public class ReplManager {
    /**
     * Static and volatile, so any thread sees the flag once it is set, with no need for the
     * singleton instance. Nothing here clears it again.
     */
    private static volatile boolean replMode;

    private final ReplExecutorProvider replExecutorProvider;

    private final PromptProvider promptProvider;

    private final SessionDefaultValueProvider defaultValueProvider;

    private final ConnectToClusterQuestion question;

    private final EventListeningActivationPoint eventListeningActivationPoint;

    private final ApiClientFactory apiClientFactory;

    /**
     * Set by field injection after the constructor runs, so startReplMode relies on injection
     * having finished.
     */
    @Inject
    private Terminal terminal;

    /** Constructor. */
    public ReplManager(ReplExecutorProvider replExecutorProvider, PromptProvider promptProvider,
            SessionDefaultValueProvider defaultValueProvider, ConnectToClusterQuestion question,
            EventListeningActivationPoint eventListeningActivationPoint, ApiClientFactory apiClientFactory) {
        this.replExecutorProvider = replExecutorProvider;
        this.promptProvider = promptProvider;
        this.defaultValueProvider = defaultValueProvider;
        this.question = question;
        this.eventListeningActivationPoint = eventListeningActivationPoint;
        this.apiClientFactory = apiClientFactory;
    }

    /** Whether the commands run in the REPL. */
    public static boolean isReplMode() {
        return replMode;
    }

    /** Runs the REPL until it is left. */
    public void startReplMode() {
        replMode = true;
        // The flag and the subscription are both in place before the executor runs the first REPL
        // command.
        eventListeningActivationPoint.subscribe();
        terminal.writer().println("Welcome to the command line. Type help for the commands, exit to leave.");
        // Flushing pushes the greeting out before the executor takes over the terminal.
        terminal.writer().flush();
        replExecutorProvider.get().execute(TopLevelCliReplCommand.class, promptProvider::getPrompt, defaultValueProvider);
    }
}
