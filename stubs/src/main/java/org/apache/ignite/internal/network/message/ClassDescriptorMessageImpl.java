// Stand-in for the host platform's generated network message ClassDescriptorMessage (group 1, type 8); it carries no fields here.
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class ClassDescriptorMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 8;

    public static ClassDescriptorMessageBuilder builder() {
        return ClassDescriptorMessageImpl::new;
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
