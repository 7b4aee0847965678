package org.renvano.internal.dcr.message;

import org.apache.ignite.internal.network.NetworkMessage;

/** Progress of a replication on its worker node. */
public interface ReplicationStatusResponse extends NetworkMessage {
    int progress();
}
