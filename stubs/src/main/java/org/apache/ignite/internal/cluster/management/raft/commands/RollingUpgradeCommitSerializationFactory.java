// Stand-in for the host platform's generated serialization factory of RollingUpgradeCommit (group 7, type 1001).
package org.apache.ignite.internal.cluster.management.raft.commands;

import org.apache.ignite.internal.cluster.management.network.messages.CmgMessagesFactory;
import org.apache.ignite.internal.network.serialization.LocalMessageSerializationFactory;

public class RollingUpgradeCommitSerializationFactory extends LocalMessageSerializationFactory {
    public RollingUpgradeCommitSerializationFactory(CmgMessagesFactory messageFactory) {
        super(7, 1001);
    }
}
