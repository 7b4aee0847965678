// Stand-in for the host platform's generated network message ClusterNodeMessage (group 1, type 11); it carries no fields here.
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class ClusterNodeMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 11;

    public static ClusterNodeMessageBuilder builder() {
        return ClusterNodeMessageImpl::new;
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
