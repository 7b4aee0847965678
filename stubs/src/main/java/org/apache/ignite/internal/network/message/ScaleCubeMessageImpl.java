// Stand-in for the host platform's generated network message ScaleCubeMessage (group 1, type 2); it carries no fields here.
package org.apache.ignite.internal.network.message;

import org.apache.ignite.internal.network.NetworkMessage;

public class ScaleCubeMessageImpl implements NetworkMessage {
    public static final short GROUP_TYPE = 1;

    public static final short TYPE = 2;

    public static ScaleCubeMessageBuilder builder() {
        return ScaleCubeMessageImpl::new;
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
