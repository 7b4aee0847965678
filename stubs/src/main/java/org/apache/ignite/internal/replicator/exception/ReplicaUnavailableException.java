// Stand-in for the host platform's failure of a request to an unavailable replica.
package org.apache.ignite.internal.replicator.exception;

import org.apache.ignite.internal.lang.IgniteInternalException;

public class ReplicaUnavailableException extends IgniteInternalException {
    private static final long serialVersionUID = 0L;

    public ReplicaUnavailableException(int code, String message) {
        super(code, message);
    }
}
