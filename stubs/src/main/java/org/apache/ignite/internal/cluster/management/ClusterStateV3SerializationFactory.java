// Stand-in for the host platform's generated serialization factory of ClusterStateV3 (group 7, type 1004).
package org.apache.ignite.internal.cluster.management;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ClusterStateV3SerializationFactory extends LocalMessageSerializationFactory {
    public ClusterStateV3SerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 1004);
    }
}
