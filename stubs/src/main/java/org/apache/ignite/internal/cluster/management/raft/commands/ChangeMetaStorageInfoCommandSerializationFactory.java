// Stand-in for the host platform's generated serialization factory of ChangeMetaStorageInfoCommand (group 7, type 47).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ChangeMetaStorageInfoCommandSerializationFactory extends LocalMessageSerializationFactory {
    public ChangeMetaStorageInfoCommandSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 47);
    }
}
