// Stand-in for the host platform's generated network message HandshakeStartResponseMessageV2 (group 1, type 52); it carries no fields here.
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class HandshakeStartResponseMessageV2Impl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 52;

    public static HandshakeStartResponseMessageV2Builder builder() {
        return HandshakeStartResponseMessageV2Impl::new;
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
