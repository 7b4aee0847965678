// Stand-in for the host platform's generated serialization factory of ReadMetaStorageInfoCommand (group 7, type 66).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class ReadMetaStorageInfoCommandSerializationFactory extends LocalMessageSerializationFactory {
    public ReadMetaStorageInfoCommandSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 66);
    }
}
