package org.renvano.internal.pitr.message;

import java.util.Set;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;

/** Request to the coordinator to recover tables to a point in time. */
public interface RecoveryRequestMessage extends NetworkMessage {
    /** Point in time as a hybrid timestamp. */
    long timestampLong();

    /** Names of the tables, optionally qualified with their schema. */
    Set<String> tableNames();

    default HybridTimestamp timestamp() {
        return HybridTimestamp.hybridTimestamp(timestampLong());
    }
}
