// Stand-in for the host platform's generated serialization factory of RollingUpgradeStartV2Command (group 7, type 1005).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class RollingUpgradeStartV2CommandSerializationFactory extends LocalMessageSerializationFactory {
    public RollingUpgradeStartV2CommandSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 1005);
    }
}
