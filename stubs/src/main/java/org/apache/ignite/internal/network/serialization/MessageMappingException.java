// Stand-in for the host platform's error of message (de)serialization.
package org.apache.ignite.internal.network.serialization;

public class MessageMappingException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MessageMappingException(String message) {
        super(message);
    }
}
