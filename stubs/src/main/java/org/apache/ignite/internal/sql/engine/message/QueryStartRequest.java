// Stand-in for the host platform's network message QueryStartRequest (the getters of its generated QueryStartRequestImpl).
package org.apache.ignite.internal.sql.engine.message;

import java.util.UUID;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.sql.engine.exec.TxAttributes;
import org.apache.ignite.internal.sql.engine.exec.mapping.FragmentDescription;

public interface QueryStartRequest extends NetworkMessage {
    int catalogVersion();

    FragmentDescription fragmentDescription();

    long fragmentId();

    HybridTimestamp operationTime();

    Object[] parameters();

    UUID queryId();

    String root();

    String timeZoneId();

    HybridTimestamp timestamp();

    TxAttributes txAttributes();
}
