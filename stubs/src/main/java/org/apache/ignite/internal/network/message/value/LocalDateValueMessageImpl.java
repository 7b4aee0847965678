// Stand-in for the host platform's generated network message LocalDateValueMessage (group 1, type 112); it carries no fields here.
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessage;

public class LocalDateValueMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 112;

    public static LocalDateValueMessageBuilder builder() {
        return LocalDateValueMessageImpl::new;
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
