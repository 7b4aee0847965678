// Stand-in for the host platform's generated serialization factory of HandshakeStartResponseMessageV2 (group 1, type 52).
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class HandshakeStartResponseMessageV2SerializationFactory extends LocalMessageSerializationFactory {
    public HandshakeStartResponseMessageV2SerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 52);
    }
}
