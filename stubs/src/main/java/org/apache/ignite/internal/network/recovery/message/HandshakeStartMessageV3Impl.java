// Stand-in for the host platform's generated network message HandshakeStartMessageV3 (group 1, type 53); it carries no fields here.
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class HandshakeStartMessageV3Impl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 53;

    public static HandshakeStartMessageV3Builder builder() {
        return HandshakeStartMessageV3Impl::new;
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
