/*
 * Micronaut exception handler that maps an IgniteInternalException to a 500 problem response. It
 * is registered only when the exception class and ExceptionHandler are on the classpath.
 */
package org.apache.ignite.internal.rest.exception.handler;

import io.micronaut.context.annotation.Requires;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.server.exceptions.ExceptionHandler;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.constants.HttpCode;
import org.apache.ignite.internal.rest.problem.HttpProblemResponse;

/** Answers {@link IgniteInternalException} with a problem of status 500 carrying its code and trace id. */
@Singleton
@Requires(classes = {IgniteInternalException.class, ExceptionHandler.class})
public class IgniteInternalExceptionHandler implements ExceptionHandler<IgniteInternalException, HttpResponse<? extends Problem>> {
    @Override
    public HttpResponse<? extends Problem> handle(HttpRequest request, IgniteInternalException exception) {
        // Besides the message, the exception's error code (as a string) and its trace id are
        // copied into the problem, so the client sees the same identifiers the exception carries.
        return HttpProblemResponse.from(Problem.fromHttpCode(HttpCode.INTERNAL_SERVER_ERROR).detail(exception.getMessage())
                .code(exception.codeAsString()).traceId(exception.traceId()));
    }
}
