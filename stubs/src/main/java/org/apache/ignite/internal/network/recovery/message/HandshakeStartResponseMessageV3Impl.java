// Stand-in for the host platform's generated network message HandshakeStartResponseMessageV3 (group 1, type 54); it carries no fields here.
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class HandshakeStartResponseMessageV3Impl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 54;

    public static HandshakeStartResponseMessageV3Builder builder() {
        return HandshakeStartResponseMessageV3Impl::new;
    }

    @Override
    public short groupType() {
        return GROUP_TYPE;
    }

    @Override
    public short messageType() {
        return TYPE;
    }
}
