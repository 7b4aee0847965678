// Stand-in for the host platform's generated network message ByteArrayValueMessage (group 1, type 110); it carries no fields here.
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessage;

public class ByteArrayValueMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 110;

    public static ByteArrayValueMessageBuilder builder() {
        return ByteArrayValueMessageImpl::new;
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
