package org.renvano.internal.cli.core.exception;

import org.apache.ignite.internal.cli.core.exception.IgniteCliException;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.JSON;
import org.apache.ignite.rest.client.model.Problem;

/** The node refused to create an object that exists already; the message is the node's detail. */
public class AlreadyExistsException extends IgniteCliException {
    private static final long serialVersionUID = 0L;

    public AlreadyExistsException(ApiException cause) {
        super(detail(cause), cause);
    }

    private static String detail(ApiException e) {
        try {
            Problem problem = JSON.getGson().fromJson(e.getResponseBody(), Problem.class);
            if (problem != null && problem.getDetail() != null) {
                return problem.getDetail();
            }
        } catch (RuntimeException ignored) {
            // Not a problem: the generic message below.
        }
        return "Already exists";
    }
}
