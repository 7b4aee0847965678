// Stand-in for the host platform's generated serialization factory of InitCmgStateCommand (group 7, type 40).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class InitCmgStateCommandSerializationFactory extends LocalMessageSerializationFactory {
    public InitCmgStateCommandSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 40);
    }
}
