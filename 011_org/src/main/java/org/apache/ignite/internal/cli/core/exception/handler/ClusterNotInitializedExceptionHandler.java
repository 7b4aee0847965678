/*
 * Handles failed REST calls for commands that need an initialized cluster, returning exit code 1
 * on every path. A 409 whose problem title says the cluster is not initialized gets a hint naming
 * the init command, other HTTP answers go under this handler's header, and the rest get the
 * generic REST error text.
 */
package org.apache.ignite.internal.cli.core.exception.handler;

import org.apache.ignite.internal.cli.core.exception.ExceptionHandler;
import org.apache.ignite.internal.cli.core.exception.ExceptionWriter;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.style.component.ErrorUiComponent;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.Problem;

/** Handles REST errors under a header, telling how to initialize the cluster when it is not. */
public class ClusterNotInitializedExceptionHandler implements ExceptionHandler<IgniteCliApiException> {
    private final String header;

    private final String command;

    public ClusterNotInitializedExceptionHandler(String header, String command) {
        this.header = header;
        this.command = command;
    }

    /** Handler for the command line mode. */
    public static ClusterNotInitializedExceptionHandler createHandler(String header) {
        // The hint names the command with its program prefix, as it is typed in a shell.
        return new ClusterNotInitializedExceptionHandler(header, "ignite cluster init");
    }

    /** Handler for the REPL mode. */
    public static ClusterNotInitializedExceptionHandler createReplHandler(String header) {
        return new ClusterNotInitializedExceptionHandler(header, "cluster init");
    }

    @Override
    public int handle(ExceptionWriter err, IgniteCliApiException e) {
        if (e.getCause() instanceof ApiException) {
            ApiException cause = (ApiException) e.getCause();
            Problem problem = IgniteCliApiExceptionHandler.problem(cause.getResponseBody());
            // A 409 whose problem has a different title, such as an object that exists already,
            // falls through to the next check.
            if (cause.getCode() == 409 && problem != null && "Cluster is not initialized".equals(problem.getTitle())) {
                err.write(ErrorUiComponent.builder().header(header)
                        .details("Probably, you have not initialized the cluster, try to run " + command + " command").build().render());
                return 1;
            }
            // Only a real HTTP status with no underlying transport cause, other than 401, is shown
            // under this handler's header.
            if (cause.getCode() > 0 && cause.getCause() == null && cause.getCode() != 401) {
                err.write(IgniteCliApiExceptionHandler.component(header, e).render());
                return 1;
            }
        }
        // Connection failures, 401 answers and non-REST causes get the generic text with its own
        // headers, such as Node unavailable.
        err.write(IgniteCliApiExceptionHandler.component(null, e).render());
        return 1;
    }

    @Override
    public Class<IgniteCliApiException> applicableException() {
        // This uses the same key as IgniteCliApiExceptionHandler, so registering this handler
        // replaces that one in ExceptionHandlers.
        return IgniteCliApiException.class;
    }
}
