// Stand-in for the host platform's network message handler.
package org.apache.ignite.internal.network;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface NetworkMessageHandler {
    void onReceived(NetworkMessage message, InternalClusterNode sender, @Nullable Long correlationId);
}
