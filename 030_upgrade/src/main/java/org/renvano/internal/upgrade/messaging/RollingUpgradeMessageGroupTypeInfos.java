/*
 * Holds one MessageTypeInfo per rolling upgrade message, created once in static fields;
 * serializers pass it to the writer before writing.
 */
package org.renvano.internal.upgrade.messaging;

import org.apache.ignite.internal.network.serialization.MessageTypeInfo;

/** Type infos of the rolling upgrade messages (number of fields). */
public class RollingUpgradeMessageGroupTypeInfos {
    /**
     * Zero fields, matching the request interface, which declares no data of its own.
     */
    private static final MessageTypeInfo ROLLING_UPGRADE_NODE_STATE_REQUEST = new MessageTypeInfo(0);

    private static final MessageTypeInfo ROLLING_UPGRADE_NODE_STATE_RESPONSE = new MessageTypeInfo(1);

    public static MessageTypeInfo rollingUpgradeNodeStateRequest() {
        return ROLLING_UPGRADE_NODE_STATE_REQUEST;
    }

    public static MessageTypeInfo rollingUpgradeNodeStateResponse() {
        return ROLLING_UPGRADE_NODE_STATE_RESPONSE;
    }
}
