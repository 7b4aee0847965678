// Stand-in for the host platform's generated serialization factory of FloatValueMessage (group 1, type 106).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class FloatValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public FloatValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 106);
    }
}
