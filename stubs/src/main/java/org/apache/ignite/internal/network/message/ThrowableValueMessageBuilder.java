// Stand-in for the host platform's generated builder of the network message ThrowableValueMessage.
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessage;

@FunctionalInterface
public interface ThrowableValueMessageBuilder {
    NetworkMessage build();
}
