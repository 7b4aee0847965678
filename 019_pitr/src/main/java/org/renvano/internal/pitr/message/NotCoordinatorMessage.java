package org.renvano.internal.pitr.message;

import org.apache.ignite.internal.network.NetworkMessage;

/** Answer of a node that is not the coordinator. */
public interface NotCoordinatorMessage extends NetworkMessage {
}
