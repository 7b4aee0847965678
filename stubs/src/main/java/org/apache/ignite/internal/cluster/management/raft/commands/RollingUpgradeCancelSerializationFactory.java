// Stand-in for the host platform's generated serialization factory of RollingUpgradeCancel (group 7, type 1003).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class RollingUpgradeCancelSerializationFactory extends LocalMessageSerializationFactory {
    public RollingUpgradeCancelSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 1003);
    }
}
