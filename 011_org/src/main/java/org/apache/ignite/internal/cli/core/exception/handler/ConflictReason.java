package org.apache.ignite.internal.cli.core.exception.handler;

import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.Problem;

/** Tells why the node answered 409 Conflict. */
public final class ConflictReason {
    private ConflictReason() {
    }

    /** Whether the conflict is one of the data (the object exists already), not a cluster state. */
    public static boolean isDomainConflict(ApiException e) {
        if (e.getCode() != 409) {
            return false;
        }
        Problem problem = IgniteCliApiExceptionHandler.problem(e.getResponseBody());
        return problem == null || !"Cluster is not initialized".equals(problem.getTitle());
    }
}
