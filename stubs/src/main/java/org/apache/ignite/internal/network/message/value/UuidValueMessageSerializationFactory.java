// Stand-in for the host platform's generated serialization factory of UuidValueMessage (group 1, type 108).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class UuidValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public UuidValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 108);
    }
}
