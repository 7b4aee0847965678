// Stand-in for the host platform's generated network message InstantValueMessage (group 1, type 115); it carries no fields here.
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessage;

public class InstantValueMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 115;

    public static InstantValueMessageBuilder builder() {
        return InstantValueMessageImpl::new;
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
