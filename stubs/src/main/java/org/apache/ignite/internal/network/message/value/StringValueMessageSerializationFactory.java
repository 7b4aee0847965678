// Stand-in for the host platform's generated serialization factory of StringValueMessage (group 1, type 109).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class StringValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public StringValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 109);
    }
}
