// Stand-in for the host platform's generated serialization factory of HandshakeStartMessageV3 (group 1, type 53).
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class HandshakeStartMessageV3SerializationFactory extends LocalMessageSerializationFactory {
    public HandshakeStartMessageV3SerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 53);
    }
}
