// Stand-in for the host platform's generated network message HandshakeStartMessage (group 1, type 3); it carries no fields here.
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class HandshakeStartMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 3;

    public static HandshakeStartMessageBuilder builder() {
        return HandshakeStartMessageImpl::new;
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
