/*
 * Network message, type 7 in its group, that carries a list of URI names as strings.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.List;

import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.Transferable;

@Transferable(7)
public interface ListLocalSnapshotsMessage extends NetworkMessage {
    List<String> uriNames();
}
