// Stand-in for the host platform's generated network message UuidValueMessage (group 1, type 108); it carries no fields here.
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessage;

public class UuidValueMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 108;

    public static UuidValueMessageBuilder builder() {
        return UuidValueMessageImpl::new;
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
