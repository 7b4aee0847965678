// Stand-in for the host platform's generated serialization factory of LocalDateTimeValueMessage (group 1, type 114).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class LocalDateTimeValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public LocalDateTimeValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 114);
    }
}
