// Stand-in for the host platform's generated serialization factory of ClusterNodeMessage (group 7, type 60).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ClusterNodeMessageSerializationFactory extends LocalMessageSerializationFactory {
    public ClusterNodeMessageSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 60);
    }
}
