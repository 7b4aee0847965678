package org.renvano.internal.upgrade.messaging;

/** Network message group of rolling upgrades. */
public final class RollingUpgradeMessageGroup {
    /** Group type. */
    public static final short GROUP_TYPE = 1400;

    /** Type of {@link RollingUpgradeNodeStateRequest}. */
    public static final short NODE_STATE_REQUEST = 0;

    /** Type of {@link RollingUpgradeNodeStateResponse}. */
    public static final short NODE_STATE_RESPONSE = 1;

    private RollingUpgradeMessageGroup() {
    }
}
