// Stand-in for the host platform's generated builder of the network message ScaleCubeMessage.
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessage;

@FunctionalInterface
public interface ScaleCubeMessageBuilder {
    NetworkMessage build();
}
