// Stand-in for the host platform's generated serialization factory of NodesLeaveCommand (group 7, type 45).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class NodesLeaveCommandSerializationFactory extends LocalMessageSerializationFactory {
    public NodesLeaveCommandSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 45);
    }
}
