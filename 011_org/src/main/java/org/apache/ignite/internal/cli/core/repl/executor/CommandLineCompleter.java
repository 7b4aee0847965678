package org.apache.ignite.internal.cli.core.repl.executor;

import java.util.List;
import org.jline.reader.Candidate;
import org.jline.reader.Completer;
import org.jline.reader.LineReader;
import org.jline.reader.ParsedLine;
import picocli.CommandLine.Model.CommandSpec;

/** Completes the words of a line with the subcommands and options of the command the line is in. */
class CommandLineCompleter implements Completer {
    private final CommandSpec spec;

    CommandLineCompleter(CommandSpec spec) {
        this.spec = spec;
    }

    @Override
    public void complete(LineReader reader, ParsedLine line, List<Candidate> candidates) {
        CommandSpec current = spec;
        List<String> words = line.words();
        for (int i = 0; i < line.wordIndex() && i < words.size(); i++) {
            if (current.subcommands().containsKey(words.get(i))) {
                current = current.subcommands().get(words.get(i)).getCommandSpec();
            }
        }
        current.subcommands().keySet().forEach(name -> candidates.add(new Candidate(name)));
        current.options().forEach(option -> {
            for (String name : option.names()) {
                candidates.add(new Candidate(name));
            }
        });
    }
}
