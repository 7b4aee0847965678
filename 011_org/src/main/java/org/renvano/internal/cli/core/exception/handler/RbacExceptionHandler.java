/*
 * Formats REST API failures raised by the CLI. A 409 Conflict whose JSON body parses to a Problem
 * with an RBAC-group error code is rendered as an error block under the configured header, and 1
 * is returned. Every other case is passed to a cluster-not-initialized handler built with the same
 * header, and its result is returned unchanged.
 */
package org.renvano.internal.cli.core.exception.handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.HttpURLConnection;

import org.apache.ignite.internal.cli.core.exception.ExceptionHandler;
import org.apache.ignite.internal.cli.core.exception.ExceptionWriter;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.style.component.ErrorUiComponent;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.Problem;
import org.renvano.lang.RenvanoErrorGroups;

/**
 * Exception handler for {@link ApiException} with RBAC specific error codes.
 */
public class RbacExceptionHandler implements ExceptionHandler<IgniteCliApiException> {
    /**
     * Shared by all instances and used only to parse response bodies into Problem objects.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    private final String header;

    private final ClusterNotInitializedExceptionHandler clusterNotInitializedExceptionHandler;

    /**
     * Constructor.
     *
     * @param header Error header message.
     */
    public RbacExceptionHandler(String header) {
        this.header = header;
        // This delegate handles everything this handler does not claim, and it gets the same
        // header plus the "cluster init" text.
        clusterNotInitializedExceptionHandler = new ClusterNotInitializedExceptionHandler(header, "cluster init");
    }

    /** {@inheritDoc} */
    @Override
    public int handle(ExceptionWriter err, IgniteCliApiException e) {
        if (e.getCause() instanceof ApiException) {
            ApiException apiException = (ApiException) e.getCause();
            // A null body skips parsing entirely, and any other status code goes straight to the
            // delegate.
            if (apiException.getCode() == HttpURLConnection.HTTP_CONFLICT && apiException.getResponseBody() != null) {
                // If the body is not valid Problem JSON, extractProblem throws, so handle ends
                // with an unchecked exception instead of delegating.
                Problem problem = extractProblem(apiException.getResponseBody());

                if (problem.getCode() != null && problem.getCode()
                        .startsWith("IGN-" + RenvanoErrorGroups.Rbac.RBAC_ERR_GROUP.name())) {
                    // The problem detail is shown to the user, while the API exception message
                    // appears only as verbose output.
                    err.write(ErrorUiComponent.builder().header(header).details(problem.getDetail())
                            .verbose(apiException.getMessage()).build().render());
                    return 1;
                }
            }
        }
        return clusterNotInitializedExceptionHandler.handle(err, e);
    }

    /** {@inheritDoc} */
    @Override
    public Class<IgniteCliApiException> applicableException() {
        return IgniteCliApiException.class;
    }

    private static Problem extractProblem(String str) {
        try {
            return objectMapper.readValue(str, Problem.class);
        } catch (JsonProcessingException ex) {
            throw new RuntimeException(ex);
        }
    }
}
