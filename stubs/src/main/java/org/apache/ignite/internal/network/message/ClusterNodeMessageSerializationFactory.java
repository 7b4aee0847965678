// Stand-in for the host platform's generated serialization factory of ClusterNodeMessage (group 1, type 11).
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ClusterNodeMessageSerializationFactory extends LocalMessageSerializationFactory {
    public ClusterNodeMessageSerializationFactory(NetworkMessagesFactory messageFactory) {
        super(1, 11);
    }
}
