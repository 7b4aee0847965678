// Stand-in for the host platform's generated builder of WriteIntentSwitchCommand.
package org.apache.ignite.internal.partition.replicator.network.command;

import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;

public interface WriteIntentSwitchCommandBuilder {
    WriteIntentSwitchCommandBuilder commit(boolean commit);

    WriteIntentSwitchCommandBuilder commitTimestamp(HybridTimestamp commitTimestamp);

    WriteIntentSwitchCommandBuilder full(boolean full);

    WriteIntentSwitchCommandBuilder requiredCatalogVersion(int requiredCatalogVersion);

    WriteIntentSwitchCommandBuilder safeTime(HybridTimestamp safeTime);

    WriteIntentSwitchCommandBuilder txId(UUID txId);

    boolean commit();

    HybridTimestamp commitTimestamp();

    boolean full();

    int requiredCatalogVersion();

    HybridTimestamp safeTime();

    UUID txId();

    WriteIntentSwitchCommand build();
}
