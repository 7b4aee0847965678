// Stand-in for the host platform's generated serialization factory of ClusterState (group 7, type 61).
package org.apache.ignite.internal.cluster.management;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ClusterStateSerializationFactory extends LocalMessageSerializationFactory {
    public ClusterStateSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 61);
    }
}
