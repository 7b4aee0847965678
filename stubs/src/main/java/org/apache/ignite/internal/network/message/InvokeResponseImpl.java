// Stand-in for the host platform's generated network message InvokeResponse (group 1, type 1); it carries no fields here.
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class InvokeResponseImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 1;

    public static InvokeResponseBuilder builder() {
        return InvokeResponseImpl::new;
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
