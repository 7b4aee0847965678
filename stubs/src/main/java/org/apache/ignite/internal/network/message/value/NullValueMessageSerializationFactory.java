// Stand-in for the host platform's generated serialization factory of NullValueMessage (group 1, type 111).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class NullValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public NullValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 111);
    }
}
