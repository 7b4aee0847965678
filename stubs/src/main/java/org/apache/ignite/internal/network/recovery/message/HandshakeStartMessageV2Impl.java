// Stand-in for the host platform's generated network message HandshakeStartMessageV2 (group 1, type 51); it carries no fields here.
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class HandshakeStartMessageV2Impl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 51;

    public static HandshakeStartMessageV2Builder builder() {
        return HandshakeStartMessageV2Impl::new;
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
