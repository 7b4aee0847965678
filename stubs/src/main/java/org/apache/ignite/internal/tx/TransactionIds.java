// Stand-in for the host platform's transaction ids, which carry the transaction's begin timestamp in their high bits.
package org.apache.ignite.internal.tx;

import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public final class TransactionIds {
    private TransactionIds() {
    }

    public static UUID transactionId(HybridTimestamp beginTimestamp, int nodeId) {
        return new UUID(beginTimestamp.longValue(), Integer.toUnsignedLong(nodeId));
    }

    public static HybridTimestamp beginTimestamp(UUID transactionId) {
        return HybridTimestamp.hybridTimestamp(transactionId.getMostSignificantBits());
    }
}
