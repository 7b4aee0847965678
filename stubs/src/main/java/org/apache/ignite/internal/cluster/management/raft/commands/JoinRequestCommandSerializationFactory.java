// Stand-in for the host platform's generated serialization factory of JoinRequestCommand (group 7, type 43).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class JoinRequestCommandSerializationFactory extends LocalMessageSerializationFactory {
    public JoinRequestCommandSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 43);
    }
}
