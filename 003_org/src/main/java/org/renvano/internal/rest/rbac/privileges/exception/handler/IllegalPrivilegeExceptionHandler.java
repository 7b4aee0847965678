/*
 * Turns an IllegalPrivilegeException raised while serving a request into a 400 Bad Request problem
 * response, with the exception message as the detail. The handler is registered as a singleton
 * only when both IllegalPrivilegeException and ExceptionHandler are on the classpath.
 */
package org.renvano.internal.rest.rbac.privileges.exception.handler;

import io.micronaut.context.annotation.Requires;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.server.exceptions.ExceptionHandler;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.constants.HttpCode;
import org.apache.ignite.internal.rest.problem.HttpProblemResponse;
import org.renvano.internal.rbac.privileges.exception.IllegalPrivilegeException;

/** Handles {@link IllegalPrivilegeException}. */
@Requires(classes = {IllegalPrivilegeException.class, ExceptionHandler.class})
@Singleton
public class IllegalPrivilegeExceptionHandler implements ExceptionHandler<IllegalPrivilegeException, HttpResponse<? extends Problem>> {
    // The detail carries the message text unchanged, for example "Wrong action: " followed by the
    // rejected name from the controller.
    @Override
    public HttpResponse<? extends Problem> handle(HttpRequest request, IllegalPrivilegeException exception) {
        return HttpProblemResponse.from(
                Problem.fromHttpCode(HttpCode.BAD_REQUEST)
                        .detail(exception.getMessage())
                        .build()
        );
    }
}
