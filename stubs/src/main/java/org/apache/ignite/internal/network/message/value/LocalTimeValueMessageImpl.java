// Stand-in for the host platform's generated network message LocalTimeValueMessage (group 1, type 113); it carries no fields here.
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessage;

public class LocalTimeValueMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 113;

    public static LocalTimeValueMessageBuilder builder() {
        return LocalTimeValueMessageImpl::new;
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
