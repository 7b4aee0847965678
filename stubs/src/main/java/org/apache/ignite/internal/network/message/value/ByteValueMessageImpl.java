// Stand-in for the host platform's generated network message ByteValueMessage (group 1, type 102); it carries no fields here.
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessage;

public class ByteValueMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 102;

    public static ByteValueMessageBuilder builder() {
        return ByteValueMessageImpl::new;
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
