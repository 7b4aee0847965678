// Stand-in for the host platform's generated serialization factory of InvokeRequest (group 1, type 0).
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class InvokeRequestSerializationFactory extends LocalMessageSerializationFactory {
    public InvokeRequestSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 0);
    }
}
