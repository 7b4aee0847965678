/*
 * Micronaut singleton, created only when LicenseViolationException and ExceptionHandler are on the
 * classpath. It answers every such exception with a 400 problem whose detail is the exception
 * message. This is the exception type that LicenseController.apply builds for parsing errors, with
 * the PARSING_ERROR prefix.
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
import org.renvano.internal.license.LicenseViolationException;

/**
 * A refused license is answered with 400 and the reason.
 */
@Singleton
@Requires(classes = {LicenseViolationException.class, ExceptionHandler.class})
public class LicenseViolationExceptionHandler implements ExceptionHandler<LicenseViolationException, HttpResponse<? extends Problem>> {
    @Override
    public HttpResponse<? extends Problem> handle(HttpRequest request, LicenseViolationException exception) {
        return HttpProblemResponse.from(Problem.fromHttpCode(HttpCode.BAD_REQUEST).detail(exception.getMessage()));
    }
}
