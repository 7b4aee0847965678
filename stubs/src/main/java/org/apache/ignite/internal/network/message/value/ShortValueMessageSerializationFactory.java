// Stand-in for the host platform's generated serialization factory of ShortValueMessage (group 1, type 103).
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ShortValueMessageSerializationFactory extends LocalMessageSerializationFactory {
    public ShortValueMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 103);
    }
}
