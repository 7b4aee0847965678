// Stand-in for the host platform's failure of a message whose recipient left the cluster.
package org.apache.ignite.internal.network;

public class RecipientLeftException extends RuntimeException {
    public RecipientLeftException(String message) {
        super(message);
    }
}
