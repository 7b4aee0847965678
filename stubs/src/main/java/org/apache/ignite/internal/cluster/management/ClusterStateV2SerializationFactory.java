// Stand-in for the host platform's generated serialization factory of ClusterStateV2 (group 7, type 1002).
package org.apache.ignite.internal.cluster.management;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ClusterStateV2SerializationFactory extends LocalMessageSerializationFactory {
    public ClusterStateV2SerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 1002);
    }
}
