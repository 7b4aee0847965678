package org.apache.ignite.internal.cli.core.repl.prompt;

/**
 * Provides prompt for REPL.
 */
public interface PromptProvider {
    /**
     * Return a prompt for REPL.
     *
     * @return string that should be displayed as prompt.
     */
    String getPrompt();
}
