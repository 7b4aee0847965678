// Stand-in for the host platform's generated network message ClassDescriptorListMessage (group 1, type 10); it carries no fields here.
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class ClassDescriptorListMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 10;

    public static ClassDescriptorListMessageBuilder builder() {
        return ClassDescriptorListMessageImpl::new;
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
