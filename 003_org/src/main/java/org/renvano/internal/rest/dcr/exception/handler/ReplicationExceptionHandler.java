/*
 * Answers any ReplicationException raised while serving a replication endpoint with an HTTP 400
 * problem response whose detail is the exception's message. The bean is registered only when both
 * the exception class and ExceptionHandler are present.
 */
package org.renvano.internal.rest.dcr.exception.handler;

import io.micronaut.context.annotation.Requires;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.server.exceptions.ExceptionHandler;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.constants.HttpCode;
import org.apache.ignite.internal.rest.problem.HttpProblemResponse;
import org.renvano.internal.dcr.exception.ReplicationException;

/**
 * Renvano db data center replication exception handler.
 */
@Singleton
@Requires(classes = {ReplicationException.class, ExceptionHandler.class})
public class ReplicationExceptionHandler implements ExceptionHandler<ReplicationException, HttpResponse<? extends Problem>> {
    @Override
    public HttpResponse<? extends Problem> handle(HttpRequest request, ReplicationException exception) {
        // Uses the same 400 code as the invalid-request handler, so clients tell the two apart
        // only by the detail text.
        return HttpProblemResponse.from(
                Problem.fromHttpCode(HttpCode.BAD_REQUEST)
                        .detail(exception.getMessage())
        );
    }
}
