/*
 * Turns an InvalidCreateReplicationRequestException into an HTTP 400 problem response with the
 * exception's message as its detail. DcrController throws this exception when a create request
 * fails to build, or when a start or stop request has no tables and allTables is not true.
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
import org.renvano.internal.rest.dcr.exception.InvalidCreateReplicationRequestException;

@Singleton
@Requires(classes = {InvalidCreateReplicationRequestException.class, ExceptionHandler.class})
public class InvalidCreateReplicationRequestExceptionHandler implements ExceptionHandler<InvalidCreateReplicationRequestException, HttpResponse<? extends Problem>> {
    @Override
    public HttpResponse<? extends Problem> handle(
            HttpRequest request,
            InvalidCreateReplicationRequestException exception
    ) {
        // Only the message is exposed, and it comes from the builder failure or the table check.
        return HttpProblemResponse.from(
                Problem.fromHttpCode(HttpCode.BAD_REQUEST)
                        .detail(exception.getMessage())
        );
    }
}
