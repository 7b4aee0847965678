// Stand-in for the host platform's generated registration of the transaction messages' serialization factories.
package org.apache.ignite.internal.tx.message;

import org.apache.ignite.internal.network.serialization.MessageSerializationRegistry;
import org.apache.ignite.internal.network.serialization.MessageSerializationRegistryInitializer;

public class TxMessagesSerializationRegistryInitializer implements MessageSerializationRegistryInitializer {
    @Override
    public void registerFactories(MessageSerializationRegistry registry) {
        var messageFactory = new TxMessagesFactory();

        // Only these two message types are registered here, while Ignite's generated initializer
        // registers every message type of the transaction module.
        registry.registerFactory((short) 5, (short) 16, new TxStateMetaAbandonedMessageSerializationFactory(messageFactory));
        registry.registerFactory((short) 5, (short) 17, new TxStateMetaFinishingMessageSerializationFactory(messageFactory));
    }
}
