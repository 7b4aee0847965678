/*
 * Writes a node state response to the wire in steps that can resume: first a header with group,
 * type and the byte 1, then the single currentVersion string. The writer's header flag and state
 * counter record progress, so a false return stops the write and a later call continues where it
 * stopped. RollingUpgradeNodeStateResponseDeserializer reads the same field.
 */
package org.renvano.internal.upgrade.messaging;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * Rolling upgrade node state response serializer.
 */
class RollingUpgradeNodeStateResponseSerializer implements MessageSerializer<RollingUpgradeNodeStateResponse> {
    /** Instance. */
    public static final RollingUpgradeNodeStateResponseSerializer INSTANCE = new RollingUpgradeNodeStateResponseSerializer();

    /** Constructor. */
    private RollingUpgradeNodeStateResponseSerializer() {
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("SwitchStatementWithoutDefaultBranch")
    public boolean writeMessage(RollingUpgradeNodeStateResponse msg, MessageWriter writer) throws MessageMappingException {
        // The cast reaches the implementation's fields; any other implementation of the interface
        // throws ClassCastException here.
        var message = (RollingUpgradeNodeStateResponseImpl) msg;

        writer.setMessageTypeInfo(RollingUpgradeMessageGroupTypeInfos.rollingUpgradeNodeStateResponse());
        if (!writer.isHeaderWritten()) {
            // Marking the header written only after success lets a failed header write be retried
            // whole.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 1)) {
                return false;
            }
            
            writer.onHeaderWritten();
        }

        switch (writer.state()) {
            case 0:
                // If the string does not fit, the state stays 0 and the whole field is written
                // again on the next call.
                if (!writer.writeString("currentVersion", message.currentVersion())) {
                    return false;
                }

                writer.incrementState();

        }

        return true;
    }
}
