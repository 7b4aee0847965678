// Stand-in for the host platform's generated serialization factory of IntValueMessage (group 1, type 104).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class IntValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public IntValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 104);
    }
}
