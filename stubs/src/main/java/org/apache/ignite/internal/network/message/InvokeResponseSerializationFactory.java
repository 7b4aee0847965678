// Stand-in for the host platform's generated serialization factory of InvokeResponse (group 1, type 1).
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class InvokeResponseSerializationFactory extends LocalMessageSerializationFactory {
    public InvokeResponseSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 1);
    }
}
