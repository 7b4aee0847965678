/*
 * Writes a node state request; with no fields, only the header is written, and the writer may need
 * more than one call to finish.
 */
package org.renvano.internal.upgrade.messaging;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/**
 * Rolling upgrade node state request serializer.
 */
class RollingUpgradeNodeStateRequestSerializer implements MessageSerializer<RollingUpgradeNodeStateRequest> {
    /** Instance. */
    public static final RollingUpgradeNodeStateRequestSerializer INSTANCE = new RollingUpgradeNodeStateRequestSerializer();

    /** Constructor. */
    private RollingUpgradeNodeStateRequestSerializer() {
    }

    /** {@inheritDoc} */
    @Override
    public boolean writeMessage(RollingUpgradeNodeStateRequest msg, MessageWriter writer) throws MessageMappingException {
        // Type info is set on every call, including retries, before the header check.
        writer.setMessageTypeInfo(RollingUpgradeMessageGroupTypeInfos.rollingUpgradeNodeStateRequest());

        if (!writer.isHeaderWritten()) {
            // A false result means the writer could not take the header yet; returning false makes
            // the caller call again later.
            if (!writer.writeHeader(msg.groupType(), msg.messageType(), (byte) 0)) {
                return false;
            }

            // Marking the header as written makes a later call skip it instead of writing it
            // twice.
            writer.onHeaderWritten();
        }

        // True means the message is complete, because no fields follow the header.
        return true;
    }
}
