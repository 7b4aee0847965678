/*
 * Writes a ContinuousQueryScanRequestImpl through a MessageWriter as a header followed by its
 * seven fields in a fixed order. Writing may take several calls. The writer's state records the
 * next field, and each call resumes there, returning false when the writer cannot take a field and
 * true once every field is written. The field order must stay the same as in
 * ContinuousQueryScanRequestDeserializer, which reads by the same state numbers.
 */
package org.apache.ignite.internal.partition.replicator.network.replication;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

/**
 * Serializer for {@link ContinuousQueryScanRequest}.
 */
@SuppressWarnings("unused")
class ContinuousQueryScanRequestSerializer implements MessageSerializer<ContinuousQueryScanRequest> {
    /**
     * Single shared instance, returned by ContinuousQueryScanRequestImpl.serializer(). This class
     * keeps no per-message state, since progress lives in the writer.
     */
    public static final ContinuousQueryScanRequestSerializer INSTANCE = new ContinuousQueryScanRequestSerializer();

    private ContinuousQueryScanRequestSerializer() {
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("PMD.SwitchDensity")
    public boolean writeMessage(ContinuousQueryScanRequest msg, MessageWriter writer) throws MessageMappingException {
        // Only ContinuousQueryScanRequestImpl is supported; any other implementation of the
        // interface fails with ClassCastException.
        ContinuousQueryScanRequestImpl message = (ContinuousQueryScanRequestImpl) msg;

        // The header is written only once per message, so a resumed call skips straight to the
        // fields. The last argument, 7, equals the number of fields written below.
        if (!writer.isHeaderWritten()) {
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 7)) {
                return false;
            }

            writer.onHeaderWritten();
        }

        // Cases fall through: from the saved state, each remaining field is written in turn. A
        // false return leaves the state unchanged, so the same field is retried on the next call.
        switch (writer.state()) {
            case 0:
                if (!writer.writeObjectArray("columnNames", message.columnNames(), MessageCollectionItemType.STRING)) {
                    return false;
                }

                writer.incrementState();

            case 1:
                if (!writer.writeByte("eventTypes", message.eventTypes())) {
                    return false;
                }

                writer.incrementState();

            case 2:
                if (!writer.writeMessage("groupId", message.groupId())) {
                    return false;
                }

                writer.incrementState();

            case 3:
                if (!writer.writeUuid("lowerBoundRowId", message.lowerBoundRowId())) {
                    return false;
                }

                writer.incrementState();

            case 4:
                if (!writer.writeLong("lowerBoundTimestampLong", message.lowerBoundTimestampLong())) {
                    return false;
                }

                writer.incrementState();

            case 5:
                if (!writer.writeInt("maxItems", message.maxItems())) {
                    return false;
                }

                writer.incrementState();

            case 6:
                if (!writer.writeLong("requestId", message.requestId())) {
                    return false;
                }

                writer.incrementState();

        }

        return true;
    }
}
