package org.renvano.internal.upgrade.messaging;

import org.apache.ignite.internal.network.NetworkMessage;

/** Asks a node for its product version. */
public interface RollingUpgradeNodeStateRequest extends NetworkMessage {
}
