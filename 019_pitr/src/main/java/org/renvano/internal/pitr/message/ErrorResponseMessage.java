package org.renvano.internal.pitr.message;

import org.apache.ignite.internal.network.NetworkMessage;

/** Answer of the coordinator: the recovery could not be started. */
public interface ErrorResponseMessage extends NetworkMessage {
    String errorDescription();
}
