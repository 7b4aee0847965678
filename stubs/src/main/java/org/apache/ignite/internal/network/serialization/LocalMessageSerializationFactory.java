// Stand-in for the host platform's generated serialization factories: the one-node messaging delivers messages locally, so nothing is serialized.
package org.apache.ignite.internal.network.serialization;

import org.apache.ignite.internal.network.NetworkMessage;

/**
 * Both methods throw UnsupportedOperationException, whereas Ignite's generated factories return a
 * working serializer and deserializer.
 */
public abstract class LocalMessageSerializationFactory implements MessageSerializationFactory<NetworkMessage> {
    private final int groupType;

    private final int messageType;

    protected LocalMessageSerializationFactory(int groupType, int messageType) {
        this.groupType = groupType;
        this.messageType = messageType;
    }

    @Override
    public MessageDeserializer<NetworkMessage> createDeserializer() {
        throw unsupported();
    }

    @Override
    public MessageSerializer<NetworkMessage> createSerializer() {
        throw unsupported();
    }

    private UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("Messages of group " + groupType + " type " + messageType + " are delivered locally");
    }
}
