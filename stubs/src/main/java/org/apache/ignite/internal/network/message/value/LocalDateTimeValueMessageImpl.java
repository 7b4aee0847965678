// Stand-in for the host platform's generated network message LocalDateTimeValueMessage (group 1, type 114); it carries no fields here.
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessage;

public class LocalDateTimeValueMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 114;

    public static LocalDateTimeValueMessageBuilder builder() {
        return LocalDateTimeValueMessageImpl::new;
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
