// Stand-in for the host platform's generated serialization factory of ReadValidatedNodesCommand (group 7, type 46).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ReadValidatedNodesCommandSerializationFactory extends LocalMessageSerializationFactory {
    public ReadValidatedNodesCommandSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 46);
    }
}
