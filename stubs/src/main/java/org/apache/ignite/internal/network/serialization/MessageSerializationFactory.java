// Stand-in for the host platform's factory of a message's serializer and deserializer.
package org.apache.ignite.internal.network.serialization;

import org.apache.ignite.internal.network.NetworkMessage;

public interface MessageSerializationFactory<M extends NetworkMessage> {
    MessageDeserializer<M> createDeserializer();

    MessageSerializer<M> createSerializer();
}
