// Stand-in for the host platform's generated network message DecimalValueMessage (group 1, type 116); it carries no fields here.
package org.apache.ignite.internal.network.message.value;

import org.apache.ignite.internal.network.NetworkMessage;

public class DecimalValueMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 116;

    public static DecimalValueMessageBuilder builder() {
        return DecimalValueMessageImpl::new;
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
