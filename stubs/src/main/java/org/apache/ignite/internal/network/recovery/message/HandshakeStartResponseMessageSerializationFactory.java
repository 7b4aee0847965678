// Stand-in for the host platform's generated serialization factory of HandshakeStartResponseMessage (group 1, type 4).
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class HandshakeStartResponseMessageSerializationFactory extends LocalMessageSerializationFactory {
    public HandshakeStartResponseMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 4);
    }
}
