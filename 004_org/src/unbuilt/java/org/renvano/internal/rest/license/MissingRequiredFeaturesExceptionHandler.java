/*
 * Turns a MissingRequiredFeaturesException raised while handling a request into an HTTP problem
 * response with status 503 Service Unavailable, carrying the exception message as the detail; the
 * bean is registered only when both the exception class and ExceptionHandler are present.
 */
package org.renvano.internal.rest.license;

import io.micronaut.context.annotation.Requires;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.server.exceptions.ExceptionHandler;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.constants.HttpCode;
import org.apache.ignite.internal.rest.problem.HttpProblemResponse;
import org.renvano.internal.license.MissingRequiredFeaturesException;

/**
 * Exception handler for {@link MissingRequiredFeaturesException}.
 */
@Singleton
@Requires(classes = {MissingRequiredFeaturesException.class, ExceptionHandler.class})
public class MissingRequiredFeaturesExceptionHandler implements ExceptionHandler<MissingRequiredFeaturesException, HttpResponse<? extends Problem>> {
    @Override
    public HttpResponse<? extends Problem> handle(HttpRequest request, MissingRequiredFeaturesException exception) {
        // The request is not consulted, so every such exception yields the same status and differs
        // only in its detail text.
        return HttpProblemResponse.from(
                Problem.fromHttpCode(HttpCode.SERVICE_UNAVAILABLE).detail(exception.getMessage()).build()
        );
    }
}
