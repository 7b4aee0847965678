// Stand-in for the host platform's generated network message FieldDescriptorMessage (group 1, type 9); it carries no fields here.
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class FieldDescriptorMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 9;

    public static FieldDescriptorMessageBuilder builder() {
        return FieldDescriptorMessageImpl::new;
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
