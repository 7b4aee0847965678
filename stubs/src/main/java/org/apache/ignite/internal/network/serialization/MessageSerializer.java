// Stand-in for the host platform's network message serializer.
package org.apache.ignite.internal.network.serialization;

import org.apache.ignite.internal.network.NetworkMessage;

public interface MessageSerializer<M extends NetworkMessage> {
    boolean writeMessage(M message, MessageWriter writer) throws MessageMappingException;
}
