// Stand-in for the host platform's generated serialization factory of JoinReadyCommand (group 7, type 44).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class JoinReadyCommandSerializationFactory extends LocalMessageSerializationFactory {
    public JoinReadyCommandSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 44);
    }
}
