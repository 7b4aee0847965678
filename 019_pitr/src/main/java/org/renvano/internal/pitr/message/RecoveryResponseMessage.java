package org.renvano.internal.pitr.message;

import java.util.UUID;

import org.apache.ignite.internal.network.NetworkMessage;

/** Answer of the coordinator: the recovery has been started. */
public interface RecoveryResponseMessage extends NetworkMessage {
    UUID operationId();
}
