/*
 * Maps a SnapshotIllegalArgumentException raised during a REST call to an HTTP problem response.
 * The bean is registered only when both the exception and ExceptionHandler classes are present.
 */
package org.renvano.internal.rest.snapshot.exception;

import io.micronaut.context.annotation.Requires;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.server.exceptions.ExceptionHandler;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.constants.HttpCode;
import org.apache.ignite.internal.rest.problem.HttpProblemResponse;
import org.renvano.internal.snapshots.SnapshotIllegalArgumentException;

/**
 * Handler for {@link SnapshotIllegalArgumentException}.
 */
@Singleton
@Requires(classes = {SnapshotIllegalArgumentException.class, ExceptionHandler.class})
public class SnapshotIllegalArgumentExceptionHandler
        implements ExceptionHandler<SnapshotIllegalArgumentException, HttpResponse<? extends Problem>> {

    /** {@inheritDoc} */
    @Override
    public HttpResponse<? extends Problem> handle(HttpRequest request, SnapshotIllegalArgumentException exception) {
        // Treats the error as the caller's fault and answers with 400 Bad Request, using the
        // exception message as the detail. The problem builder is passed to
        // HttpProblemResponse.from without calling build().
        return HttpProblemResponse.from(Problem.fromHttpCode(HttpCode.BAD_REQUEST).detail(exception.getMessage()));
    }
}
