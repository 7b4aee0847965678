// Stand-in for the host platform's generated serialization factory of BooleanValueMessage (group 1, type 101).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class BooleanValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public BooleanValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 101);
    }
}
