package org.apache.ignite.internal.cli.core.style;

import picocli.CommandLine.Help.Ansi;

/** Colors through picocli's markup. */
public final class AnsiStringSupport {
    private AnsiStringSupport() {
    }

    /** Renders the markup for the terminal (plain text when it takes no colors). */
    public static String ansi(String markupText) {
        return Ansi.AUTO.string(markupText);
    }

    public static Fg fg(Color color) {
        return new Fg(color);
    }

    /** Foreground color style. */
    public static class Fg {
        private final Color color;

        private Fg(Color color) {
            this.color = color;
        }

        /** The text in markup of this color. */
        public String mark(String text) {
            return "@|fg(" + color.code + ") " + text + "|@";
        }
    }

    /** Colors. */
    public enum Color {
        RED("red"), GREEN("green"), YELLOW("yellow"), GRAY("white");

        private final String code;

        Color(String code) {
            this.code = code;
        }
    }
}
