package org.apache.ignite.internal.cli.core.repl.completer;

import java.util.Arrays;
import org.jetbrains.annotations.Nullable;

/**
 * When a dynamic completer completes: after the command words (any command if none), either the value of one of the options or,
 * without options, a positional parameter.
 */
public class CompleterConf {
    private final String @Nullable [] command;

    private final String @Nullable [] enableOptions;

    private CompleterConf(String @Nullable [] command, String @Nullable [] enableOptions) {
        this.command = command;
        this.enableOptions = enableOptions;
    }

    /** The positional parameters of the command. */
    public static CompleterConf forCommand(String... command) {
        return new CompleterConf(command, null);
    }

    /** The values of the options, in any command. */
    public static CompleterConf forOptions(String... options) {
        return new CompleterConf(null, options);
    }

    /** The values of the options of the command. */
    public static CompleterConf forCommandOptions(String[] command, String... options) {
        return new CompleterConf(command, options);
    }

    /** Whether the word being typed after the typed words is to be completed. */
    boolean matches(String[] typed) {
        if (command != null && (typed.length < command.length || !Arrays.equals(command, Arrays.copyOf(typed, command.length)))) {
            return false;
        }

        String previous = typed.length == 0 ? "" : typed[typed.length - 1];

        if (enableOptions != null) {
            return Arrays.asList(enableOptions).contains(previous);
        }

        return command != null && typed.length >= command.length && (typed.length == command.length || !previous.startsWith("-"));
    }
}
