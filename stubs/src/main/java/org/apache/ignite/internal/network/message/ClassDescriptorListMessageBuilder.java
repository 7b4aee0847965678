// Stand-in for the host platform's generated builder of the network message ClassDescriptorListMessage.
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessage;

@FunctionalInterface
public interface ClassDescriptorListMessageBuilder {
    NetworkMessage build();
}
