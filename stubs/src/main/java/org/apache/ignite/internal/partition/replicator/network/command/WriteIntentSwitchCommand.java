// Stand-in for the host platform's network message WriteIntentSwitchCommand (the getters of its generated WriteIntentSwitchCommandImpl).
package org.apache.ignite.internal.partition.replicator.network.command;

import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;

public interface WriteIntentSwitchCommand extends NetworkMessage {
    boolean commit();

    HybridTimestamp commitTimestamp();

    boolean full();

    void requiredCatalogVersion(int requiredCatalogVersion);

    int requiredCatalogVersion();

    void safeTime(HybridTimestamp safeTime);

    HybridTimestamp safeTime();

    UUID txId();
}
