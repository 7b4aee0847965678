/*
 * Static helpers that wrap a Problem in a Micronaut response with content type
 * application/problem+json. The HTTP status equals the problem's status, e.g. a problem built from
 * NOT_FOUND gives a 404 response.
 */
package org.apache.ignite.internal.rest.problem;

import io.micronaut.http.HttpResponse;
import io.micronaut.http.HttpStatus;
import io.micronaut.http.MutableHttpResponse;
import org.apache.ignite.internal.rest.api.Problem;
import org.apache.ignite.internal.rest.api.Problem.ProblemBuilder;

/**
 * An HTTP answer carrying a {@link Problem} as {@code application/problem+json}, with the problem's status.
 */
public class HttpProblemResponse {
    /**
     * Private, so the class is used only through its static methods.
     */
    private HttpProblemResponse() {
    }

    public static MutableHttpResponse<Problem> from(Problem problem) {
        return HttpResponse.<Problem>status(HttpStatus.valueOf(problem.status()))
                .contentType("application/problem+json")
                .body(problem);
    }

    public static MutableHttpResponse<Problem> from(ProblemBuilder problemBuilder) {
        // Builds the problem from the builder, then delegates to the Problem overload so both
        // paths set status and content type the same way.
        return from(problemBuilder.build());
    }
}
