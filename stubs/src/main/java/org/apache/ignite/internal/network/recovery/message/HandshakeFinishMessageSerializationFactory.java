// Stand-in for the host platform's generated serialization factory of HandshakeFinishMessage (group 1, type 5).
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class HandshakeFinishMessageSerializationFactory extends LocalMessageSerializationFactory {
    public HandshakeFinishMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 5);
    }
}
