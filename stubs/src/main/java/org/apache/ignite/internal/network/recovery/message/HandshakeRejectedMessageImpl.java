// Stand-in for the host platform's generated network message HandshakeRejectedMessage (group 1, type 6); it carries no fields here.
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class HandshakeRejectedMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 6;

    public static HandshakeRejectedMessageBuilder builder() {
        return HandshakeRejectedMessageImpl::new;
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
