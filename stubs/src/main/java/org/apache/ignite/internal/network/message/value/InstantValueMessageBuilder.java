// Stand-in for the host platform's generated builder of the network message InstantValueMessage.
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessage;

@FunctionalInterface
public interface InstantValueMessageBuilder {
    NetworkMessage build();
}
