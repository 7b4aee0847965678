// Stand-in for the host platform's generated serialization factory of LocalTimeValueMessage (group 1, type 113).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class LocalTimeValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public LocalTimeValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 113);
    }
}
