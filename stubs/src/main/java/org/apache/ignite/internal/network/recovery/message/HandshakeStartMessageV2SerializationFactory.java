// Stand-in for the host platform's generated serialization factory of HandshakeStartMessageV2 (group 1, type 51).
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class HandshakeStartMessageV2SerializationFactory extends LocalMessageSerializationFactory {
    public HandshakeStartMessageV2SerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 51);
    }
}
