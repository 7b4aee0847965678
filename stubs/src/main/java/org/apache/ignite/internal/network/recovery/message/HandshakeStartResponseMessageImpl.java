// Stand-in for the host platform's generated network message HandshakeStartResponseMessage (group 1, type 4); it carries no fields here.
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class HandshakeStartResponseMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 4;

    public static HandshakeStartResponseMessageBuilder builder() {
        return HandshakeStartResponseMessageImpl::new;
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
