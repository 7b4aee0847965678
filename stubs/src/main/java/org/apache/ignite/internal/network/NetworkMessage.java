// Stand-in for the host platform's network message.
package org.apache.ignite.internal.network;

import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.jetbrains.annotations.Nullable;

public interface NetworkMessage {
    short groupType();

    short messageType();

    /** The serializer of the message; messages are delivered locally here, so none is needed. */
    default @Nullable MessageSerializer serializer() {
        return null;
    }

    default int getMessageSize() {
        return 0;
    }

    default void setMessageSize(int messageSize) {
    }
}
