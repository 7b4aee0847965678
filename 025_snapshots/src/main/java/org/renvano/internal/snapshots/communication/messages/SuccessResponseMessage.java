package org.renvano.internal.snapshots.communication.messages;

import java.util.UUID;

import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.Transferable;

/**
 * Indicates successful processing of the corresponding request.
 */
@Transferable(5)
public interface SuccessResponseMessage extends NetworkMessage {
    /**
     * Identifier of the successfully processed operation.
     */
    UUID operationId();
}
