// Stand-in for the host platform's generated registration of the SQL engine messages' serialization factories.
package org.apache.ignite.internal.sql.engine.message;

import org.apache.ignite.internal.network.serialization.MessageSerializationRegistry;
import org.apache.ignite.internal.network.serialization.MessageSerializationRegistryInitializer;

public class SqlQueryMessagesSerializationRegistryInitializer implements MessageSerializationRegistryInitializer {
    @Override
    public void registerFactories(MessageSerializationRegistry registry) {
        var messageFactory = new SqlQueryMessagesFactory();

        // Only five message types get a factory here, whereas the generated initializer registers
        // one for each message of the group.
        registry.registerFactory((short) 4, (short) 0, new QueryStartRequestSerializationFactory(messageFactory));
        registry.registerFactory((short) 4, (short) 1, new QueryStartResponseSerializationFactory(messageFactory));
        registry.registerFactory((short) 4, (short) 4, new QueryBatchRequestMessageSerializationFactory(messageFactory));
        registry.registerFactory((short) 4, (short) 5, new QueryCloseMessageSerializationFactory(messageFactory));
        registry.registerFactory((short) 4, (short) 20, new StatisticsRefreshedMessageSerializationFactory(messageFactory));
    }
}
