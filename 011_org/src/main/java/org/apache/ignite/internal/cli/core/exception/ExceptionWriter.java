package org.apache.ignite.internal.cli.core.exception;

import java.io.PrintWriter;

/** Where error messages go. */
@FunctionalInterface
public interface ExceptionWriter {
    void write(String errMessage);

    /** Writer that prints each message as a line of the given writer. */
    static ExceptionWriter fromPrintWriter(PrintWriter printWriter) {
        return msg -> {
            printWriter.println(msg);
            printWriter.flush();
        };
    }
}
