// Stand-in for the host platform's generated serialization factory of InstantValueMessage (group 1, type 115).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class InstantValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public InstantValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 115);
    }
}
