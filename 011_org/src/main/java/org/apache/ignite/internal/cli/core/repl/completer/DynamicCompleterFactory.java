package org.apache.ignite.internal.cli.core.repl.completer;

/**
 * Dynamic completer factory.
 */
@FunctionalInterface
public interface DynamicCompleterFactory {

    /**
     * Get {@link DynamicCompleter}.
     *
     * @param words whole command text split by spaces. They used to determine what dynamic completer should be returned
     *              like for example, for "ignite:version:info --node-urls" and "ignite:version:info --node-urls host" the
     *              factory should know that it's "--node-urls" option.
     * @return {@link DynamicCompleter}.
     */
    DynamicCompleter getDynamicCompleter(String[] words);
}
