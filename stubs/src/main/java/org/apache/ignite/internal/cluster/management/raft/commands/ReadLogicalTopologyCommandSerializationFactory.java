// Stand-in for the host platform's generated serialization factory of ReadLogicalTopologyCommand (group 7, type 42).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ReadLogicalTopologyCommandSerializationFactory extends LocalMessageSerializationFactory {
    public ReadLogicalTopologyCommandSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 42);
    }
}
