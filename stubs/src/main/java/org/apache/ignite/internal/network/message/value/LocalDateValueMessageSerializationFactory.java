// Stand-in for the host platform's generated serialization factory of LocalDateValueMessage (group 1, type 112).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class LocalDateValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public LocalDateValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 112);
    }
}
