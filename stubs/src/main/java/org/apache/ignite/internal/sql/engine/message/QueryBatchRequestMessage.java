// Stand-in for the host platform's network message QueryBatchRequestMessage (the getters of its generated QueryBatchRequestMessageImpl).
package org.apache.ignite.internal.sql.engine.message;

import java.util.UUID;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.sql.engine.exec.SharedState;

public interface QueryBatchRequestMessage extends NetworkMessage {
    int amountOfBatches();

    long exchangeId();

    long fragmentId();

    UUID queryId();

    SharedState sharedState();
}
