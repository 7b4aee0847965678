/*
 * Converts an AuthorizationException that reaches the HTTP layer into an HTTP 403 Forbidden
 * problem response; Micronaut registers this singleton only when both the exception class and
 * ExceptionHandler are present.
 */
package org.renvano.internal.rest.rbac.authorization.exception;

import io.micronaut.context.annotation.Requires;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.server.exceptions.ExceptionHandler;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.constants.HttpCode;
import org.apache.ignite.internal.rest.problem.HttpProblemResponse;
import org.renvano.internal.rbac.privileges.exception.AuthorizationException;

/**
 * Handler for {@link AuthorizationException}.
 */
@Singleton
@Requires(classes = {AuthorizationException.class, ExceptionHandler.class})
public class AuthorizationExceptionHandler implements ExceptionHandler<AuthorizationException, HttpResponse<? extends Problem>> {
    @Override
    public HttpResponse<? extends Problem> handle(HttpRequest request, AuthorizationException exception) {
        // The status is always 403 whatever the request, and the exception's message becomes the
        // problem detail, so its wording is what the client sees.
        return HttpProblemResponse.from(
                Problem.fromHttpCode(HttpCode.FORBIDDEN)
                        .detail(exception.getMessage())
                        .build()
        );
    }
}
