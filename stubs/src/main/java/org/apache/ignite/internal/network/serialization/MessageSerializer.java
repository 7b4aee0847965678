// Stand-in for the host platform's message serializer.
package org.apache.ignite.internal.network.serialization;

import org.apache.ignite.internal.network.NetworkMessage;

public interface MessageSerializer<M extends NetworkMessage> {
    /** Writes the message; {@code false} if the writer's buffer is full and the call must be repeated. */
    boolean writeMessage(M message, MessageWriter writer) throws MessageMappingException;
}
