// Stand-in for the host platform's generated serialization factory of ClusterStateMessage (group 7, type 2).
package org.apache.ignite.internal.cluster.management.network.messages;

import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ClusterStateMessageSerializationFactory extends LocalMessageSerializationFactory {
    public ClusterStateMessageSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 2);
    }
}
