// Stand-in for the host platform's generated serialization factory of DecimalValueMessage (group 1, type 116).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class DecimalValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public DecimalValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 116);
    }
}
