// Stand-in for the host platform's generated serialization factory of LongValueMessage (group 1, type 105).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class LongValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public LongValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 105);
    }
}
