// Stand-in for the host platform's message deserializer.
package org.apache.ignite.internal.network.serialization;

import org.apache.ignite.internal.network.NetworkMessage;

public interface MessageDeserializer<M extends NetworkMessage> {
    /** Reads the message; {@code false} if more input is needed. */
    boolean readMessage(MessageReader reader) throws MessageMappingException;

    Class<M> klass();

    M getMessage();
}
