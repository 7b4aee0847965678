// Stand-in for the host platform's registry of serialization factories by group and message type.
package org.apache.ignite.internal.network.serialization;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.ignite.internal.network.NetworkMessage;

public class MessageSerializationRegistry {
    private final Map<Integer, MessageSerializationFactory<?>> factories = new ConcurrentHashMap<>();

    public MessageSerializationRegistry registerFactory(short groupType, short messageType, MessageSerializationFactory<?> factory) {
        if (factories.putIfAbsent((groupType << 16) | (messageType & 0xFFFF), factory) != null) {
            throw new IllegalStateException("Message mapping for group " + groupType + " type " + messageType + " already defined");
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends NetworkMessage> MessageSerializationFactory<T> factory(short groupType, short messageType) {
        return (MessageSerializationFactory<T>) factories.get((groupType << 16) | (messageType & 0xFFFF));
    }
}
