// Stand-in for the host platform's generated serialization factory of ByteArrayValueMessage (group 1, type 110).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ByteArrayValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public ByteArrayValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 110);
    }
}
