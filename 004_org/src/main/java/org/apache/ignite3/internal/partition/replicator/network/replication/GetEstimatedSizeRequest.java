package org.apache.ignite3.internal.partition.replicator.network.replication;

import org.apache.ignite3.internal.network.annotations.Transferable;
import org.apache.ignite3.internal.replicator.message.PrimaryReplicaRequest;

/**
 * A request to get an estimated size of a partition.
 */
@Transferable(25)
public interface GetEstimatedSizeRequest extends PrimaryReplicaRequest {}
