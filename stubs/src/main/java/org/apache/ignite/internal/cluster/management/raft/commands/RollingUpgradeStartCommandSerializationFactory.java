// Stand-in for the host platform's generated serialization factory of RollingUpgradeStartCommand (group 7, type 1000).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class RollingUpgradeStartCommandSerializationFactory extends LocalMessageSerializationFactory {
    public RollingUpgradeStartCommandSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 1000);
    }
}
