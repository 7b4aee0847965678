// Stand-in for the host platform's generated serialization factory of HandshakeStartResponseMessageV3 (group 1, type 54).
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class HandshakeStartResponseMessageV3SerializationFactory extends LocalMessageSerializationFactory {
    public HandshakeStartResponseMessageV3SerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 54);
    }
}
