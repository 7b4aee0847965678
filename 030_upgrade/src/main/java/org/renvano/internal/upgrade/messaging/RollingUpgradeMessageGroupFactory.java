/*
 * Hands out builders for the two rolling upgrade messages by calling the static builder() method
 * of each message's Impl class.
 */
package org.renvano.internal.upgrade.messaging;

/** Factory of the rolling upgrade messages. */
public class RollingUpgradeMessageGroupFactory {
    public RollingUpgradeNodeStateRequestBuilder rollingUpgradeNodeStateRequest() {
        return RollingUpgradeNodeStateRequestImpl.builder();
    }

    public RollingUpgradeNodeStateResponseBuilder rollingUpgradeNodeStateResponse() {
        return RollingUpgradeNodeStateResponseImpl.builder();
    }
}
