package org.renvano.internal.dcr.message;

import org.apache.ignite.internal.network.NetworkMessage;

/** Asks the worker node of a replication for its progress. */
public interface ReplicationStatusRequest extends NetworkMessage {
    String name();
}
