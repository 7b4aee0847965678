// Stand-in for the host platform's generated registration of the partition replication messages' serialization factories.
package org.apache.ignite.internal.partition.replicator.network;

import org.apache.ignite.internal.partition.replicator.network.command.UpdateAllCommandSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.command.WriteIntentSwitchCommandSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.disaster.LocalPartitionStateMessageSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.raft.PartitionSnapshotMetaSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.replication.ContinuousQueryScanRequestSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.replication.DcrWriteMultiRowReplicaRequestSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyIntervalScanRetrieveBatchReplicaRequestSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyScanRetrieveBatchReplicaRequestSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlySingleRowPkReplicaRequestSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadOnlyStorageOperationReplicaRequestSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteMultiRowPkReplicaRequestSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteMultiRowReplicaRequestSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteScanRetrieveBatchReplicaRequestSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteSingleRowPkReplicaRequestSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteSingleRowReplicaRequestSerializationFactory;
import org.apache.ignite.internal.partition.replicator.network.replication.ReadWriteSwapRowReplicaRequestSerializationFactory;
import org.apache.ignite.internal.network.serialization.MessageSerializationRegistry;
import org.apache.ignite.internal.network.serialization.MessageSerializationRegistryInitializer;

/**
 * Registers only these 16 factories of group 9, whereas Ignite's generated initializer registers a
 * factory for every message type of the group, so in this stub any other type of group 9 has no
 * factory in the registry.
 */
public class PartitionReplicationMessagesSerializationRegistryInitializer implements MessageSerializationRegistryInitializer {
    @Override
    public void registerFactories(MessageSerializationRegistry registry) {
        var messageFactory = new PartitionReplicationMessagesFactory();

        registry.registerFactory((short) 9, (short) 0, new ReadWriteSingleRowReplicaRequestSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 1, new ReadWriteMultiRowReplicaRequestSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 2, new ReadWriteSwapRowReplicaRequestSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 3, new ReadWriteScanRetrieveBatchReplicaRequestSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 7, new ReadOnlySingleRowPkReplicaRequestSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 9, new ReadOnlyScanRetrieveBatchReplicaRequestSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 19, new ReadWriteSingleRowPkReplicaRequestSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 20, new ReadWriteMultiRowPkReplicaRequestSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 27, new PartitionSnapshotMetaSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 41, new WriteIntentSwitchCommandSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 42, new UpdateAllCommandSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 100, new LocalPartitionStateMessageSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 32764, new DcrWriteMultiRowReplicaRequestSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 32765, new ReadOnlyIntervalScanRetrieveBatchReplicaRequestSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 32766, new ContinuousQueryScanRequestSerializationFactory(messageFactory));
        registry.registerFactory((short) 9, (short) 32767, new ReadOnlyStorageOperationReplicaRequestSerializationFactory(messageFactory));
    }
}
