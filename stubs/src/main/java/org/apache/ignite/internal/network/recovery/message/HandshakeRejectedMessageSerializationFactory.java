// Stand-in for the host platform's generated serialization factory of HandshakeRejectedMessage (group 1, type 6).
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class HandshakeRejectedMessageSerializationFactory extends LocalMessageSerializationFactory {
    public HandshakeRejectedMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 6);
    }
}
