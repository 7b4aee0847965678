package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.Transferable;

/**
 * Message sent when communicated with a non-coordinator node.
 */
@Transferable(4)
public interface NotCoordinatorMessage extends NetworkMessage {
}
