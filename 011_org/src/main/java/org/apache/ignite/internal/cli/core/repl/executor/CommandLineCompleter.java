/*
 * Builds JLine completion candidates for the word under the cursor. It first asks the dynamic
 * completer registry with the words before that word. If any completer applies, only their values
 * are offered, unfiltered. Otherwise it walks the picocli command tree along the typed words and
 * offers the subcommand and option names of the deepest command reached, passed through each
 * filter in turn.
 */
package org.apache.ignite.internal.cli.core.repl.executor;

import java.util.ArrayList;
import java.util.List;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleter;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterRegistry;
import org.apache.ignite.internal.cli.core.repl.completer.filter.CompleterFilter;
import org.jline.reader.Candidate;
import org.jline.reader.Completer;
import org.jline.reader.LineReader;
import org.jline.reader.ParsedLine;
import picocli.CommandLine.Model.CommandSpec;

/**
 * Completes the word being typed: with the values of the dynamic completers that apply to it, else with the subcommands and
 * options of the command typed so far, filtered.
 */
class CommandLineCompleter implements Completer {
    private final CommandSpec spec;

    private final DynamicCompleterRegistry registry;

    private final List<CompleterFilter> filters;

    CommandLineCompleter(CommandSpec spec, DynamicCompleterRegistry registry, List<CompleterFilter> filters) {
        this.spec = spec;
        this.registry = registry;
        this.filters = filters;
    }

    @Override
    public void complete(LineReader reader, ParsedLine line, List<Candidate> candidates) {
        List<String> words = line.words();
        // wordIndex is the index of the word under the cursor; min keeps the sublist in range.
        // Example: "cluster config show " parses to four words, the last empty, with index 3.
        // typed holds the first three, and withCurrent holds all four.
        int typedCount = Math.min(line.wordIndex(), words.size());
        String[] typed = words.subList(0, typedCount).toArray(new String[0]);
        // withCurrent adds the partial word, which completers such as the HOCON one use to find
        // the parent path.
        String[] withCurrent = words.subList(0, Math.min(typedCount + 1, words.size())).toArray(new String[0]);

        List<DynamicCompleter> completers = registry.findCompleters(typed);

        // Dynamic values replace the command names entirely, and the filters are not applied to
        // them.
        if (!completers.isEmpty()) {
            completers.forEach(completer -> completer.complete(withCurrent).forEach(value -> candidates.add(new Candidate(value))));
            return;
        }

        CommandSpec current = spec;
        // Words that are not subcommands, such as options or their values, are skipped, so current
        // ends at the deepest named subcommand.
        for (String word : typed) {
            if (current.subcommands().containsKey(word)) {
                current = current.subcommands().get(word).getCommandSpec();
            }
        }

        List<String> names = new ArrayList<>(current.subcommands().keySet());
        // Every name of an option is offered, e.g. both -n and --node.
        current.options().forEach(option -> names.addAll(List.of(option.names())));

        String[] filtered = names.toArray(new String[0]);
        // Each filter gets the previous filter's output, so the list order decides which filter
        // sees what.
        for (CompleterFilter filter : filters) {
            filtered = filter.filter(withCurrent, filtered);
        }

        for (String name : filtered) {
            candidates.add(new Candidate(name));
        }
    }
}
