/*
 * Fills a message serialization registry with one serialization factory per CMG message or command
 * type, so that a pair of short keys can be matched to the factory for that type. The single
 * method builds one CmgMessagesFactory and hands that same instance to every serialization factory
 * it registers. Every call uses 7 as the first key and a distinct second key, ranging from 1 to
 * 1006. There are 31 registrations in all, and no pair repeats.
 */
package org.apache.ignite.internal.cluster.management.network.messages;

import org.apache.ignite.internal.cluster.management.ClusterStateSerializationFactory;
import org.apache.ignite.internal.cluster.management.ClusterStateV2SerializationFactory;
import org.apache.ignite.internal.cluster.management.ClusterStateV3SerializationFactory;
import org.apache.ignite.internal.cluster.management.ClusterTagSerializationFactory;
import org.apache.ignite.internal.cluster.management.MetaStorageInfoSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.ChangeClusterNameCommandSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.ChangeMetaStorageInfoCommandSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.ClusterNodeMessageSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.InitCmgStateCommandSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.JoinReadyCommandSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.JoinRequestCommandSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.JoinRequestCommandV2SerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.NodesLeaveCommandSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.ReadLogicalTopologyCommandSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.ReadMetaStorageInfoCommandSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.ReadStateCommandSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.ReadValidatedNodesCommandSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.RollingUpgradeCancelSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.RollingUpgradeCommitSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.RollingUpgradeStartCommandSerializationFactory;
import org.apache.ignite.internal.cluster.management.raft.commands.RollingUpgradeStartV2CommandSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializationRegistry;
import org.apache.ignite.internal.network.serialization.MessageSerializationRegistryInitializer;

/**
 * Serialization registry initializer for CMG messages.
 */
public class CmgMessagesSerializationRegistryInitializer implements MessageSerializationRegistryInitializer {
    /**
     * Only registers factories and keeps no state between calls, since each call builds a fresh
     * message factory.
     */
    @Override
    public void registerFactories(MessageSerializationRegistry registry) {
        // Shared by all 31 serialization factories below, so every one of them creates its message
        // objects through this same factory instance.
        var messageFactory = new CmgMessagesFactory();

        // Registration order carries no meaning here: the lines are not sorted by key, and each
        // entry is addressed only by its (7, n) pair. When adding a type, pick a second key that
        // is not already in this list.
        registry.registerFactory((short) 7, (short) 41, new ReadStateCommandSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 42, new ReadLogicalTopologyCommandSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 9, new CmgPrepareInitMessageSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 8, new RefuseJoinMessageSerializationFactory(messageFactory));
        // Keys 1 through 10 hold the init and join messages plus MetaStorageInfo. The 40s hold the
        // commands from the raft commands package, and the 60s mix state types such as ClusterTag
        // with two commands.
        registry.registerFactory((short) 7, (short) 1, new CmgInitMessageSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 63, new ChangeClusterNameCommandSerializationFactory(messageFactory));
        // Keys from 1000 up hold the rolling-upgrade commands and the versioned variants.
        // RollingUpgradeStart has 1000 and its V2 form has 1005, so both forms stay registered
        // side by side.
        registry.registerFactory((short) 7, (short) 1005, new RollingUpgradeStartV2CommandSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 62, new ClusterTagSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 40, new InitCmgStateCommandSerializationFactory(messageFactory));
        // ClusterState is registered three times: 61 for the unversioned form, 1002 for V2 and
        // 1004 for V3. Each form keeps its own key, so a message carrying one of those pairs
        // reaches only the matching factory.
        registry.registerFactory((short) 7, (short) 1002, new ClusterStateV2SerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 1000, new RollingUpgradeStartCommandSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 1001, new RollingUpgradeCommitSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 44, new JoinReadyCommandSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 60, new ClusterNodeMessageSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 61, new ClusterStateSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 66, new ReadMetaStorageInfoCommandSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 46, new ReadValidatedNodesCommandSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 45, new NodesLeaveCommandSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 47, new ChangeMetaStorageInfoCommandSerializationFactory(messageFactory));
        // JoinRequestCommand likewise keeps 43, while its V2 form takes 1006.
        registry.registerFactory((short) 7, (short) 1006, new JoinRequestCommandV2SerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 43, new JoinRequestCommandSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 2, new ClusterStateMessageSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 3, new InitCompleteMessageSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 6, new SuccessResponseMessageSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 1004, new ClusterStateV3SerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 4, new InitErrorMessageSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 10, new PrepareInitCompleteMessageSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 5, new CancelInitMessageSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 7, new MetaStorageInfoSerializationFactory(messageFactory));
        registry.registerFactory((short) 7, (short) 1003, new RollingUpgradeCancelSerializationFactory(messageFactory));
        // 101 is the only key outside the 1–66 and 1000–1006 ranges. Changing any number in this
        // list changes which factory a message carrying that pair reaches.
        registry.registerFactory((short) 7, (short) 101, new NodeStopMessageSerializationFactory(messageFactory));
    }
}
