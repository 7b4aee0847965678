// Stand-in for the host platform's generated network message InvokeRequest (group 1, type 0); it carries no fields here.
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class InvokeRequestImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 0;

    public static InvokeRequestBuilder builder() {
        return InvokeRequestImpl::new;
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
