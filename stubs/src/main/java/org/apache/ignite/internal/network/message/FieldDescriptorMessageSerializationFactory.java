// Stand-in for the host platform's generated serialization factory of FieldDescriptorMessage (group 1, type 9).
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class FieldDescriptorMessageSerializationFactory extends LocalMessageSerializationFactory {
    public FieldDescriptorMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 9);
    }
}
