// Stand-in for the host platform's generated serialization factory of ReadStateCommand (group 7, type 41).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ReadStateCommandSerializationFactory extends LocalMessageSerializationFactory {
    public ReadStateCommandSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 41);
    }
}
