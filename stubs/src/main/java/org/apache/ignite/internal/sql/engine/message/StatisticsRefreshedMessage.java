// Stand-in for the host platform's message that tells the nodes which tables' statistics were persisted.
package org.apache.ignite.internal.sql.engine.message;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;

public interface StatisticsRefreshedMessage extends NetworkMessage {
    int[] tableIds();

    HybridTimestamp timestamp();
}
