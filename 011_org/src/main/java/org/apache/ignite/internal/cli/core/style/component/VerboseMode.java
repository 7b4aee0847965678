package org.apache.ignite.internal.cli.core.style.component;

/** Whether the command that runs asked for verbose output. */
public final class VerboseMode {
    private static volatile boolean on;

    private VerboseMode() {
    }

    public static boolean isOn() {
        return on;
    }

    public static void set(boolean[] verbose) {
        on = verbose != null && verbose.length > 0;
    }
}
