/*
 * Last-resort handler that prints any throwable as an unknown error and returns exit code 1.
 */
package org.apache.ignite.internal.cli.core.exception.handler;

import org.apache.ignite.internal.cli.core.exception.ExceptionHandler;
import org.apache.ignite.internal.cli.core.exception.ExceptionWriter;
import org.apache.ignite.internal.cli.core.style.component.ErrorUiComponent;

/** Handles any exception that no other handler takes. */
public class DefaultExceptionHandler implements ExceptionHandler<Throwable> {
    @Override
    public int handle(ExceptionWriter err, Throwable e) {
        // String.valueOf turns a null message into the text null, and the verbose part carries the
        // class name and message from toString.
        err.write(ErrorUiComponent.builder().header("Unknown error").details(String.valueOf(e.getMessage()))
                .verbose(e.toString()).build().render());
        return 1;
    }

    @Override
    public Class<Throwable> applicableException() {
        return Throwable.class;
    }
}
