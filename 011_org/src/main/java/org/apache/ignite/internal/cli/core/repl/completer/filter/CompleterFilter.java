package org.apache.ignite.internal.cli.core.repl.completer.filter;

/**
 * Filter which close unsuitable candidates for completion by provided command words.
 */
public interface CompleterFilter {
    /**
     * Filter dirty candidates and provide clear candidates that should be actually present in completion.
     *
     * @param words current command words.
     * @param dirtCandidates initial candidates.
     * @return clear candidates that should be actually present in completion.
     */
    String[] filter(String[] words, String[] dirtCandidates);
}
