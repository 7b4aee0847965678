// Stand-in for the host platform's message (de)serialization failure.
package org.apache.ignite.internal.network.serialization;

public class MessageMappingException extends RuntimeException {
    public MessageMappingException(String message) {
        super(message);
    }
}
