// Stand-in for the host platform's generated serialization factory of ByteValueMessage (group 1, type 102).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ByteValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public ByteValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 102);
    }
}
