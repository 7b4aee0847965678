package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.Marshallable;
import org.apache.ignite.internal.network.annotations.Transferable;

/**
 * Generic error response message.
 */
@Transferable(3)
public interface ErrorResponseMessage extends NetworkMessage {
    /**
     * Returns the error that caused this response.
     *
     * @return Error.
     */
    @Marshallable
    Throwable error();
}
