// Stand-in for the host platform's generated serialization factory of JoinRequestCommandV2 (group 7, type 1006).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class JoinRequestCommandV2SerializationFactory extends LocalMessageSerializationFactory {
    public JoinRequestCommandV2SerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 1006);
    }
}
