// Stand-in for the host platform's generated serialization factory of HandshakeStartMessage (group 1, type 3).
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class HandshakeStartMessageSerializationFactory extends LocalMessageSerializationFactory {
    public HandshakeStartMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 3);
    }
}
