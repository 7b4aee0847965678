/*
 * Micronaut exception handler that turns a ConfigurationValidationIgniteException into an HTTP
 * problem response. It is registered only when both that exception class and Micronaut's
 * ExceptionHandler are on the classpath.
 */
package org.apache.ignite.internal.rest.exception.handler;

import io.micronaut.context.annotation.Requires;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.server.exceptions.ExceptionHandler;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.configuration.exception.ConfigurationValidationIgniteException;
import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.constants.HttpCode;
import org.apache.ignite.internal.rest.problem.HttpProblemResponse;

/** Answers {@link ConfigurationValidationIgniteException} (a configuration update refused by validation) with BAD_REQUEST. */
@Singleton
@Requires(classes = {ConfigurationValidationIgniteException.class, ExceptionHandler.class})
public class ConfigurationValidationIgniteExceptionHandler
        implements ExceptionHandler<ConfigurationValidationIgniteException, HttpResponse<? extends Problem>> {
    @Override
    public HttpResponse<? extends Problem> handle(HttpRequest request, ConfigurationValidationIgniteException exception) {
        // Reported as a client error (400) with the exception message as the detail, so the
        // validation text reaches the caller; no code or trace id is added.
        return HttpProblemResponse.from(Problem.fromHttpCode(HttpCode.BAD_REQUEST).detail(exception.getMessage()));
    }
}
