/*
 * Builds an error message through Builder and renders it: the header in red, then the details and,
 * only when VerboseMode is on at render time, the verbose text, each on its own line. Fields left
 * unset in the builder stay null, and their parts are left out.
 */
package org.apache.ignite.internal.cli.core.style.component;

import org.apache.ignite.internal.cli.core.style.AnsiStringSupport;
import org.apache.ignite.internal.cli.core.style.AnsiStringSupport.Color;

/** Error text: a header, details and the verbose text shown in verbose mode. */
public class ErrorUiComponent {
    private final String header;

    private final String details;

    private final String verbose;

    private ErrorUiComponent(String header, String details, String verbose) {
        this.header = header;
        this.details = details;
        this.verbose = verbose;
    }

    public static ErrorUiComponent fromHeader(String header) {
        return builder().header(header).build();
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Text to print. */
    public String render() {
        // String.valueOf makes a null header print as the word null in red rather than fail; the
        // color markup becomes plain text when the terminal takes no colors.
        StringBuilder sb = new StringBuilder(AnsiStringSupport.ansi(AnsiStringSupport.fg(Color.RED).mark(String.valueOf(header))));
        if (details != null) {
            sb.append(System.lineSeparator()).append(details);
        }
        // Verbose mode is read here, not at build, so the same component prints differently
        // depending on the flag at the moment render is called.
        if (verbose != null && VerboseMode.isOn()) {
            sb.append(System.lineSeparator()).append(verbose);
        }
        return sb.toString();
    }

    /** Builder. */
    public static class Builder {
        private String header;

        private String details;

        private String verbose;

        public Builder header(String header) {
            this.header = header;
            return this;
        }

        public Builder details(String details) {
            this.details = details;
            return this;
        }

        public Builder verbose(String verbose) {
            this.verbose = verbose;
            return this;
        }

        public ErrorUiComponent build() {
            return new ErrorUiComponent(header, details, verbose);
        }
    }
}
