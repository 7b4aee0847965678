// Stand-in for the host platform's generated network message AcknowledgementMessage (group 1, type 7); it carries no fields here.
package org.apache.ignite.internal.network.recovery.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class AcknowledgementMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 7;

    public static AcknowledgementMessageBuilder builder() {
        return AcknowledgementMessageImpl::new;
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
