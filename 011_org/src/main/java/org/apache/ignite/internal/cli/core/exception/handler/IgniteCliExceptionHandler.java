/*
 * Prints an IgniteCliException's message as the header of an error block and returns exit code 1;
 * ExceptionHandlers also sends its subclasses here.
 */
package org.apache.ignite.internal.cli.core.exception.handler;

import org.apache.ignite.internal.cli.core.exception.ExceptionHandler;
import org.apache.ignite.internal.cli.core.exception.ExceptionWriter;
import org.apache.ignite.internal.cli.core.exception.IgniteCliException;
import org.apache.ignite.internal.cli.core.style.component.ErrorUiComponent;

/** Prints the message of an {@link IgniteCliException}. */
public class IgniteCliExceptionHandler implements ExceptionHandler<IgniteCliException> {
    @Override
    public int handle(ExceptionWriter err, IgniteCliException e) {
        // Only the message is shown; the cause chain is not printed.
        err.write(ErrorUiComponent.fromHeader(e.getMessage()).render());
        return 1;
    }

    @Override
    public Class<IgniteCliException> applicableException() {
        return IgniteCliException.class;
    }
}
