// Stand-in for the host platform's generated serialization factory of ChangeClusterNameCommand (group 7, type 63).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ChangeClusterNameCommandSerializationFactory extends LocalMessageSerializationFactory {
    public ChangeClusterNameCommandSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 63);
    }
}
