package org.apache.ignite.internal.rest.upgrade;

import io.micronaut.context.annotation.Requires;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.server.exceptions.ExceptionHandler;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.problem.HttpProblemResponse;
import org.renvano.internal.upgrade.exception.UpgradeException;

/** Answers {@link UpgradeException} (e.g. a commit or cancel with no upgrade in progress) as a conflict with the upgrade's state. */
@Singleton
@Requires(classes = {UpgradeException.class, ExceptionHandler.class})
public class UpgradeExceptionHandler implements ExceptionHandler<UpgradeException, HttpResponse<? extends Problem>> {
    @Override
    public HttpResponse<? extends Problem> handle(HttpRequest request, UpgradeException exception) {
        return HttpProblemResponse.from(Problem.conflict(exception));
    }
}
