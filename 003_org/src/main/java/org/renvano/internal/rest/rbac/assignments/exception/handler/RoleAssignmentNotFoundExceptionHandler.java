/*
 * Converts a RoleAssignmentNotFoundException thrown while serving a request into an HTTP 404
 * problem response; the Requires annotation makes Micronaut register this singleton only when both
 * the exception class and ExceptionHandler are on the classpath.
 */
package org.renvano.internal.rest.rbac.assignments.exception.handler;

import io.micronaut.context.annotation.Requires;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.server.exceptions.ExceptionHandler;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.constants.HttpCode;
import org.apache.ignite.internal.rest.problem.HttpProblemResponse;
import org.renvano.internal.rbac.assignments.exception.RoleAssignmentNotFoundException;

/**
 * Handler for {@link RoleAssignmentNotFoundException}.
 */
@Singleton
@Requires(classes = {RoleAssignmentNotFoundException.class, ExceptionHandler.class})
public class RoleAssignmentNotFoundExceptionHandler implements ExceptionHandler<RoleAssignmentNotFoundException, HttpResponse<? extends Problem>> {
    @Override
    public HttpResponse<? extends Problem> handle(HttpRequest request, RoleAssignmentNotFoundException exception) {
        // The request is not used: every such exception yields status 404, and the exception's
        // message is passed through unchanged as the problem detail.
        return HttpProblemResponse.from(
                Problem.fromHttpCode(HttpCode.NOT_FOUND)
                        .detail(exception.getMessage())
                        .build()
        );
    }
}
