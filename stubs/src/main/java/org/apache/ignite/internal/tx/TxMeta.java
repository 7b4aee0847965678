// Stand-in for the host platform's metadata of a finished transaction.
package org.apache.ignite.internal.tx;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.jetbrains.annotations.Nullable;

public record TxMeta(boolean committed, @Nullable HybridTimestamp commitTimestamp) {
}
