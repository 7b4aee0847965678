// Stand-in for the host platform's generated serialization factory of TxStateMetaFinishingMessage (group 5, type 17).
package org.apache.ignite.internal.tx.message;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializer;

public class TxStateMetaFinishingMessageSerializationFactory implements MessageSerializationFactory<TxStateMetaFinishingMessage> {
    private final TxMessagesFactory messageFactory;

    public TxStateMetaFinishingMessageSerializationFactory(TxMessagesFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    @Override
    public MessageDeserializer<TxStateMetaFinishingMessage> createDeserializer() {
        return new TxStateMetaFinishingMessageDeserializer(messageFactory);
    }

    @Override
    public MessageSerializer<TxStateMetaFinishingMessage> createSerializer() {
        return TxStateMetaFinishingMessageSerializer.INSTANCE;
    }
}
