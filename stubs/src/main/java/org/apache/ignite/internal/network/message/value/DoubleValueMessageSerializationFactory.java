// Stand-in for the host platform's generated serialization factory of DoubleValueMessage (group 1, type 107).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class DoubleValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public DoubleValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 107);
    }
}
