// Stand-in for the host platform's request that carries a hybrid timestamp.
package org.apache.ignite.internal.replicator.message;

import org.apache.ignite.internal.hlc.HybridTimestamp;

public interface TimestampAware {
    HybridTimestamp timestamp();
}
