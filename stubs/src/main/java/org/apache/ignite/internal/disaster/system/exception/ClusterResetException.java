// Stand-in for the host platform's exception of a failed cluster reset.
package org.apache.ignite.internal.disaster.system.exception;

public class ClusterResetException extends RuntimeException {
    public ClusterResetException(String message) {
        super(message);
    }
}
