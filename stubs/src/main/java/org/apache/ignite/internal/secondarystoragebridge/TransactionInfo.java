// Stand-in for the host platform's committed transaction record of the updates storage: its id and commit timestamp.
package org.apache.ignite.internal.secondarystoragebridge;

import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public class TransactionInfo {
    public final UUID txId;

    public final HybridTimestamp commitTimestamp;

    public TransactionInfo(UUID txId, HybridTimestamp commitTimestamp) {
        this.txId = txId;
        this.commitTimestamp = commitTimestamp;
    }
}
