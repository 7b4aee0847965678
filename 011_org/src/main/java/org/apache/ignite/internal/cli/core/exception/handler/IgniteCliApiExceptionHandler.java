/*
 * Builds and prints the error text for a failed REST call, returning exit code 1. component picks
 * the text by checking, in order, for a connection failure, an unknown host, another transport
 * failure, a 401 answer, a parsed problem body and a bare status. problem parses the answer body
 * as a problem object. Both are package-level helpers that other handlers in this package reuse.
 */
package org.apache.ignite.internal.cli.core.exception.handler;

import com.google.gson.JsonParseException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import org.apache.ignite.internal.cli.core.exception.ExceptionHandler;
import org.apache.ignite.internal.cli.core.exception.ExceptionWriter;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.style.component.ErrorUiComponent;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.JSON;
import org.apache.ignite.rest.client.model.Problem;

/** Prints the error of a REST call: the node cannot be reached, or the problem that the node answered. */
public class IgniteCliApiExceptionHandler implements ExceptionHandler<IgniteCliApiException> {
    @Override
    public int handle(ExceptionWriter err, IgniteCliApiException e) {
        err.write(component(null, e).render());
        return 1;
    }

    /** Error text for the exception, under the given header if the node answered. */
    static ErrorUiComponent component(String header, IgniteCliApiException e) {
        // A header that is passed in replaces the default one in every branch except connection
        // failure, unknown host and a 401 answer.
        Throwable cause = e.getCause();
        if (cause instanceof ApiException) {
            ApiException apiException = (ApiException) cause;
            Throwable root = apiException.getCause();
            if (root instanceof ConnectException) {
                return ErrorUiComponent.builder().header("Node unavailable")
                        .details("Could not connect to node with URL " + e.getUrl()).verbose(root.getMessage()).build();
            }
            if (root instanceof UnknownHostException) {
                return ErrorUiComponent.builder().header("Unknown host: " + e.getUrl()).verbose(root.getMessage()).build();
            }
            // Any other transport cause shows only its own message.
            if (root != null) {
                return ErrorUiComponent.builder().header(header != null ? header : "Node unavailable")
                        .details(root.getMessage()).build();
            }
            Problem problem = problem(apiException.getResponseBody());
            // This is checked before the general problem case, so a 401 always gets the
            // authentication header, with the node's detail when it sent one.
            if (apiException.getCode() == 401) {
                return ErrorUiComponent.builder().header("Authentication error")
                        .details(problem != null && problem.getDetail() != null ? problem.getDetail() : "Could not connect to node with URL "
                                + e.getUrl() + ". Check authentication configuration").build();
            }
            if (problem != null) {
                String details = problem.getDetail() != null ? problem.getDetail() : problem.getTitle();
                // E.g. detail Invalid plus one invalid param x with reason must be positive gives
                // two lines: Invalid, then x: must be positive.
                if (problem.getInvalidParams() != null && !problem.getInvalidParams().isEmpty()) {
                    StringBuilder sb = new StringBuilder(details == null ? "" : details);
                    problem.getInvalidParams().forEach(p -> sb.append(System.lineSeparator()).append(p.getName()).append(": ")
                            .append(p.getReason()));
                    details = sb.toString();
                }
                return ErrorUiComponent.builder().header(header != null ? header : problem.getTitle()).details(details).build();
            }
            // E.g. a 500 with no body gives Node answered 500; a body that is not a problem is
            // appended after a colon.
            return ErrorUiComponent.builder().header(header != null ? header : "Unexpected error")
                    .details("Node answered " + apiException.getCode() + (apiException.getResponseBody() == null ? ""
                            : ": " + apiException.getResponseBody())).build();
        }
        // A cause that is not an ApiException skips the HTTP checks; an IllegalArgumentException
        // gets its own default header.
        if (cause instanceof IllegalArgumentException) {
            return ErrorUiComponent.builder().header(header != null ? header : "Unexpected response")
                    .details(cause.getMessage()).build();
        }
        // With no cause at all, the wrapper's own message is used.
        return ErrorUiComponent.builder().header(header != null ? header : "Unknown error")
                .details(cause == null ? e.getMessage() : cause.getMessage()).build();
    }

    /** Problem of the answer, or null if it is not one. */
    static Problem problem(String body) {
        // A missing or blank body is not a problem, so callers fall back to the status code.
        if (body == null || body.isBlank()) {
            return null;
        }
        try {
            Problem problem = JSON.getGson().fromJson(body, Problem.class);
            // A body that parses but has neither a title nor a detail, such as an empty JSON
            // object, counts as no problem.
            return problem != null && (problem.getTitle() != null || problem.getDetail() != null) ? problem : null;
        } catch (JsonParseException | IllegalStateException ex) {
            return null;
        }
    }

    @Override
    public Class<IgniteCliApiException> applicableException() {
        return IgniteCliApiException.class;
    }
}
