// Stand-in for the host platform's generated serialization factory of ClassDescriptorMessage (group 1, type 8).
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ClassDescriptorMessageSerializationFactory extends LocalMessageSerializationFactory {
    public ClassDescriptorMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 8);
    }
}
