// Stand-in for the host platform's generated serialization factory of ClassDescriptorListMessage (group 1, type 10).
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ClassDescriptorListMessageSerializationFactory extends LocalMessageSerializationFactory {
    public ClassDescriptorListMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 10);
    }
}
