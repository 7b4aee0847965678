package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.Transferable;

/**
 * Message containing the error that occurred during the snapshot operation processing.
 */
@Transferable(3)
public interface ErrorResponseMessage extends NetworkMessage {
    /**
     * Never null; an empty string is accepted.
     */
    String errorDescription();

    /**
     * Marks errors caused by bad input, as opposed to other processing failures.
     */
    boolean isIllegalArgument();
}
