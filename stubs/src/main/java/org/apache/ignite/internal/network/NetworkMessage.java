// Stand-in for the host platform's network message.
package org.apache.ignite.internal.network;

import it.unimi.dsi.fastutil.ints.IntSet;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.jetbrains.annotations.Nullable;

public interface NetworkMessage {
    short groupType();

    short messageType();

    /** The serializer of the message; messages are delivered locally here, so none is needed. */
    default @Nullable MessageSerializer serializer() {
        return null;
    }

    default IntSet prepareMarshal(IntSet usedDescriptors, Object marshaller) throws Exception {
        return usedDescriptors;
    }

    default void unmarshal(Object marshaller, Object descriptors) throws Exception {
    }

    default int getMessageSize() {
        return 0;
    }

    default void setMessageSize(int messageSize) {
    }
}
