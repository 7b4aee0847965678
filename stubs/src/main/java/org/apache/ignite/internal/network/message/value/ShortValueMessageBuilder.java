// Stand-in for the host platform's generated builder of the network message ShortValueMessage.
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessage;

@FunctionalInterface
public interface ShortValueMessageBuilder {
    NetworkMessage build();
}
