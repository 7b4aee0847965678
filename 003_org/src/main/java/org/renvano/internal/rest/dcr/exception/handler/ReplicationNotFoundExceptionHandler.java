/*
 * Turns a ReplicationNotFoundException into an HTTP 404 problem response whose detail is the
 * exception's message. A missing replication can therefore be told apart from other replication
 * failures, which their handlers answer with 400. The bean is registered only when the exception
 * class and ExceptionHandler are available.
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
import org.renvano.internal.dcr.exception.ReplicationNotFoundException;

/**
 * Renvano db replication not found exception handler.
 */
@Singleton
@Requires(classes = {ReplicationNotFoundException.class, ExceptionHandler.class})
public class ReplicationNotFoundExceptionHandler implements ExceptionHandler<ReplicationNotFoundException, HttpResponse<? extends Problem>> {
    @Override
    public HttpResponse<? extends Problem> handle(HttpRequest request, ReplicationNotFoundException exception) {
        // The detail is taken directly from the exception's message, without adding anything to
        // it.
        return HttpProblemResponse.from(
                Problem.fromHttpCode(HttpCode.NOT_FOUND)
                        .detail(exception.getMessage())
        );
    }
}
