// Stand-in for the host platform's generated network message ThrowableValueMessage (group 1, type 13); it carries no fields here.
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class ThrowableValueMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 13;

    public static ThrowableValueMessageBuilder builder() {
        return ThrowableValueMessageImpl::new;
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
