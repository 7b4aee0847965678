// Stand-in for the host platform's network message deserializer.
package org.apache.ignite.internal.network.serialization;

import org.apache.ignite.internal.network.NetworkMessage;

public interface MessageDeserializer<M extends NetworkMessage> {
    boolean readMessage(MessageReader reader) throws MessageMappingException;

    Class<M> klass();

    M getMessage();
}
