/*
 * Network message with a single field: one node's current product version, as a string.
 */
package org.renvano.internal.upgrade.messaging;

import org.apache.ignite.internal.network.NetworkMessage;

/** A node's product version. */
public interface RollingUpgradeNodeStateResponse extends NetworkMessage {
    String currentVersion();
}
