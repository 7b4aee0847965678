// Stand-in for the host platform's generated builder of the network message HandshakeStartResponseMessageV2.
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessage;

@FunctionalInterface
public interface HandshakeStartResponseMessageV2Builder {
    NetworkMessage build();
}
