/*
 * Micronaut singleton, created only when IgniteException and ExceptionHandler are on the
 * classpath, that turns an IgniteException into an HTTP problem response. It picks the status by
 * looking up the exception's int error code in two fixed sets.
 */
package org.renvano.internal.rest.cdc;

import static org.renvano.lang.RenvanoErrorGroups.Cdc.CDC_REPLICATION_ALREADY_EXISTS_ERR;
import static org.renvano.lang.RenvanoErrorGroups.Cdc.CDC_REPLICATION_NOT_FOUND_ERR;
import static org.renvano.lang.RenvanoErrorGroups.Cdc.CDC_SINK_ALREADY_EXISTS_ERR;
import static org.renvano.lang.RenvanoErrorGroups.Cdc.CDC_SINK_NOT_FOUND_ERR;
import static org.renvano.lang.RenvanoErrorGroups.Cdc.CDC_SOURCE_ALREADY_EXISTS_ERR;
import static org.renvano.lang.RenvanoErrorGroups.Cdc.CDC_SOURCE_NOT_FOUND_ERR;

import io.micronaut.context.annotation.Requires;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.HttpResponse;
import io.micronaut.http.server.exceptions.ExceptionHandler;
import jakarta.inject.Singleton;
import java.util.Set;
import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.constants.HttpCode;
import org.apache.ignite.internal.rest.problem.HttpProblemResponse;
import org.apache.ignite.lang.IgniteException;

/**
 * A missing CDC source, sink or replication is answered with 404, one that exists already with 409 (the command line reads
 * it as "already exists"); any other error (CDC disabled, ...) with 500; each with its message.
 */
@Singleton
@Requires(classes = {IgniteException.class, ExceptionHandler.class})
public class CdcExceptionHandler implements ExceptionHandler<IgniteException, HttpResponse<? extends Problem>> {
    // Set.of throws IllegalArgumentException at class load if two of these constants had equal
    // values.
    private static final Set<Integer> NOT_FOUND = Set.of(CDC_SOURCE_NOT_FOUND_ERR, CDC_SINK_NOT_FOUND_ERR, CDC_REPLICATION_NOT_FOUND_ERR);

    private static final Set<Integer> ALREADY_EXISTS = Set.of(CDC_SOURCE_ALREADY_EXISTS_ERR, CDC_SINK_ALREADY_EXISTS_ERR,
            CDC_REPLICATION_ALREADY_EXISTS_ERR);

    @Override
    public HttpResponse<? extends Problem> handle(HttpRequest request, IgniteException exception) {
        // NOT_FOUND is tested first, so a code in both sets would give 404. For example,
        // CDC_SINK_ALREADY_EXISTS_ERR misses the first set, hits the second and yields CONFLICT,
        // while an unlisted code yields INTERNAL_SERVER_ERROR.
        HttpCode code = NOT_FOUND.contains(exception.code()) ? HttpCode.NOT_FOUND
                : ALREADY_EXISTS.contains(exception.code()) ? HttpCode.CONFLICT : HttpCode.INTERNAL_SERVER_ERROR;

        // The exception message becomes the problem detail unchanged.
        return HttpProblemResponse.from(Problem.fromHttpCode(code).detail(exception.getMessage()));
    }
}
