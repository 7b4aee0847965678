package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.annotations.Transferable;
import org.apache.ignite.internal.replicator.message.PrimaryReplicaRequest;

/**
 * A request to get an estimated size of a partition.
 */
@Transferable(25)
public interface GetEstimatedSizeRequest extends PrimaryReplicaRequest {}
