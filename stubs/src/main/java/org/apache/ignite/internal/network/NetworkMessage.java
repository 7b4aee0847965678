// Stand-in for the host platform's network message.
package org.apache.ignite.internal.network;

import it.unimi.dsi.fastutil.ints.IntSet;
import org.apache.ignite.internal.network.serialization.MessageSerializer;

public interface NetworkMessage {
    short groupType();

    short messageType();

    /** Serializer of the message; local delivery passes messages as objects and does not use it. */
    default MessageSerializer<? extends NetworkMessage> serializer() {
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
