// Stand-in for the host platform's generated serialization factory of ThrowableValueMessage (group 1, type 13).
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ThrowableValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public ThrowableValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 13);
    }
}
