package org.apache.ignite.internal.cli.core.repl.completer.filter;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import picocli.CommandLine;

/**
 * Filter options that have been already present in completing command and shouldn't present in completion next time.
 */
public class NonRepeatableOptionsFilter implements CompleterFilter {

    private final CommandLine.Model.CommandSpec topCommandSpec;

    /**
     * Constructor.
     *
     * @param spec specification for the top-level command. It is used to find correct subcommand specification for
     *             current command words.
     */
    public NonRepeatableOptionsFilter(CommandLine.Model.CommandSpec spec) {
        this.topCommandSpec = spec;
    }

    /** {@inheritDoc} */
    @Override
    public String[] filter(String[] words, String[] candidates) {
        CommandLine.Model.CommandSpec commandSpec = findCommandSpec(words);
        // Each option name gets its own entry, so all aliases of one option map to the same type;
        // toMap throws if a name repeats.
        Map<String, CommandLine.Model.ITypeInfo> optionTypes = commandSpec.options().stream()
                .flatMap(it -> Arrays.stream(it.names()).map(name -> new OptionInfo(name, it.typeInfo())))
                .collect(Collectors.toMap(OptionInfo::getName, OptionInfo::getType));
        // Only the exact name typed is excluded, so after "--name" its alias "-n" is still
        // offered; options whose type is multi-value, such as arrays or collections, are never
        // excluded.
        Set<String> shouldBeExcludedFromCandidates = Arrays.stream(words)
                .filter(optionTypes::containsKey)
                .filter(it -> !optionTypes.get(it).isMultiValue())
                .collect(Collectors.toSet());

        // Keeps the candidates' original order.
        return Arrays.stream(candidates)
                .filter(it -> !shouldBeExcludedFromCandidates.contains(it))
                .toArray(String[]::new);
    }

    /**
     * Go down through subcommands for current command words and find specification of most relevant command.
     *
     * @param words current command words
     * @return specification of relevant command
     */
    private CommandLine.Model.CommandSpec findCommandSpec(String[] words) {
        int cursor = 0;
        CommandLine.Model.CommandSpec commandSpec = topCommandSpec;
        // Descends only through a leading run of subcommand names and stops at the first other
        // word; empty words leave the top-level spec.
        while (cursor < words.length) {
            if (commandSpec.subcommands().containsKey(words[cursor])) {
                commandSpec = commandSpec.subcommands().get(words[cursor]).getCommandSpec();
                cursor++;
            } else {
                break;
            }
        }
        return commandSpec;
    }

    private static class OptionInfo {
        private final String name;
        private final CommandLine.Model.ITypeInfo type;

        private OptionInfo(String name, CommandLine.Model.ITypeInfo type) {
            this.name = name;
            this.type = type;
        }

        private String getName() {
            return name;
        }

        private CommandLine.Model.ITypeInfo getType() {
            return type;
        }
    }
}
