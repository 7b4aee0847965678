/*
 * Runs the interactive loop. It builds a picocli CommandLine with the given defaults, wires a
 * JLine reader whose completer combines dynamic completers with the non-repeatable options filter
 * and the injected filter, and points QuestionAsker at the same reader. Each non-blank line other
 * than exit is split into words and executed. Ctrl-C discards the line, while end of input or exit
 * ends the loop and detaches the question reader.
 */
package org.apache.ignite.internal.cli.core.repl.executor;

import java.util.List;
import java.util.function.Supplier;
import org.apache.ignite.internal.cli.core.flow.question.QuestionAsker;
import org.apache.ignite.internal.cli.core.repl.completer.DynamicCompleterRegistry;
import org.apache.ignite.internal.cli.core.repl.completer.filter.CompleterFilter;
import org.apache.ignite.internal.cli.core.repl.completer.filter.NonRepeatableOptionsFilter;
import org.apache.ignite.internal.cli.core.repl.expander.NoopExpander;
import org.jline.reader.EndOfFileException;
import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.reader.ParsedLine;
import org.jline.reader.UserInterruptException;
import org.jline.reader.impl.DefaultParser;
import org.jline.terminal.Terminal;
import picocli.CommandLine;
import picocli.CommandLine.IDefaultValueProvider;

/** Reads command lines from the terminal and runs them until {@code exit} or the end of the input. */
public class ReplExecutor {
    private final CommandLine.IFactory factory;

    private final Terminal terminal;

    private final DynamicCompleterRegistry completerRegistry;

    private final CompleterFilter completerFilter;

    ReplExecutor(CommandLine.IFactory factory, Terminal terminal, DynamicCompleterRegistry completerRegistry,
            CompleterFilter completerFilter) {
        this.factory = factory;
        this.terminal = terminal;
        this.completerRegistry = completerRegistry;
        this.completerFilter = completerFilter;
    }

    /**
     * Runs the REPL.
     *
     * @param command Top command whose subcommands the lines run.
     * @param prompt Gives the prompt before each line.
     * @param defaultValueProvider Default values of the options.
     */
    public void execute(Class<?> command, Supplier<String> prompt, IDefaultValueProvider defaultValueProvider) {
        CommandLine cmd = new CommandLine(command, factory);
        // Set before any line runs, so every executed command sees these defaults.
        cmd.setDefaultValueProvider(defaultValueProvider);
        cmd.setOut(terminal.writer());
        // Errors go to the same terminal writer as normal output, so both interleave with the
        // prompt.
        cmd.setErr(terminal.writer());
        DefaultParser parser = new DefaultParser();
        // With no escape characters, backslashes stay literal in the words instead of escaping the
        // next character.
        parser.setEscapeChars(null);
        LineReader reader = LineReaderBuilder.builder()
                .terminal(terminal)
                .parser(parser)
                .expander(new NoopExpander())
                .completer(new CommandLineCompleter(cmd.getCommandSpec(), completerRegistry, List.of(
                        new NonRepeatableOptionsFilter(cmd.getCommandSpec()), completerFilter)))
                .build();
        // Questions asked by commands read from the same terminal reader. Ctrl-D or Ctrl-C during
        // a question yields null instead of an exception.
        QuestionAsker.setReader(question -> {
            try {
                return reader.readLine(question);
            } catch (EndOfFileException | UserInterruptException e) {
                return null;
            }
        });
        try {
            while (true) {
                String line;
                try {
                    // The prompt supplier is called for every line, so it reflects the connection
                    // state at that moment.
                    line = reader.readLine(prompt.get());
                } catch (UserInterruptException e) {
                    // Ctrl-C drops the current line and shows a fresh prompt instead of leaving
                    // the loop.
                    continue;
                } catch (EndOfFileException e) {
                    return;
                }
                // Taken right after readLine, so it belongs to the line just read.
                ParsedLine parsed = reader.getParsedLine();
                if (line.isBlank()) {
                    continue;
                }
                // Surrounding spaces are ignored, so " exit " leaves, but "exit now" is passed to
                // picocli as a command.
                if ("exit".equals(line.trim())) {
                    return;
                }
                // Empty words the parser may produce are dropped, so picocli never receives an
                // empty argument.
                cmd.execute(parsed.words().stream().filter(w -> !w.isEmpty()).toArray(String[]::new));
                // Flushing makes the command's output appear before the next prompt is drawn.
                terminal.writer().flush();
            }
        } finally {
            // Runs on every exit path, so QuestionAsker no longer reads through this loop's reader
            // once it ends.
            QuestionAsker.setReader(null);
        }
    }
}
