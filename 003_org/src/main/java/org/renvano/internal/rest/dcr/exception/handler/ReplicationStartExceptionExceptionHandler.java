/*
 * Handles a ReplicationAlreadyStartedForTableException by building the problem response with
 * Problem.conflict from the exception itself. The sibling handlers instead pass an explicit HTTP
 * code and the exception's message. The bean is registered only when both the exception class and
 * ExceptionHandler are present.
 */
package org.renvano.internal.rest.dcr.exception.handler;

import io.micronaut.context.annotation.Requires;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.server.exceptions.ExceptionHandler;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.problem.HttpProblemResponse;
import org.renvano.internal.dcr.exception.ReplicationAlreadyStartedForTableException;

@Singleton
@Requires(classes = {ReplicationAlreadyStartedForTableException.class, ExceptionHandler.class})
public class ReplicationStartExceptionExceptionHandler implements ExceptionHandler<ReplicationAlreadyStartedForTableException, HttpResponse<? extends Problem>> {
    @Override
    public HttpResponse<? extends Problem> handle(
            HttpRequest request,
            ReplicationAlreadyStartedForTableException exception
    ) {
        return HttpProblemResponse.from(
                Problem.conflict(exception)
        );
    }
}
