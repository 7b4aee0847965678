package org.apache.ignite.internal.cli.core.flow.question;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/** Asks the user a question and reads the answer: from the REPL's line reader when it runs, else from stdin. */
public final class QuestionAsker {
    private static volatile Function<String, String> reader;

    private static BufferedReader stdinReader;

    private static InputStream stdinSource;

    private QuestionAsker() {
    }

    /** Sets how questions are asked (the REPL's line reader). */
    public static void setReader(Function<String, String> questionReader) {
        reader = questionReader;
    }

    /** The answer, or null when the input has ended. */
    public static String ask(String question) {
        Function<String, String> r = reader;
        if (r != null) {
            return r.apply(question);
        }
        System.out.print(question);
        System.out.flush();
        try {
            return stdin().readLine();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static synchronized BufferedReader stdin() {
        if (stdinReader == null || stdinSource != System.in) {
            stdinSource = System.in;
            stdinReader = new BufferedReader(new InputStreamReader(stdinSource, StandardCharsets.UTF_8));
        }
        return stdinReader;
    }

    /** Whether the answer to a yes/no question (yes by default) is yes. */
    public static boolean askYesNo(String question) {
        String answer = ask(question + " [Y/n] ");
        return answer != null && (answer.isBlank() || answer.trim().toLowerCase().startsWith("y"));
    }
}
