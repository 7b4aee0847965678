/*
 * Writes a WriteIntentSwitchCommandImpl to a MessageWriter as a header followed by five fields,
 * and can resume across calls. A field write that returns false ends the call without advancing
 * the writer's state, so the next call retries that same field. The header is guarded by the
 * writer's header flag, so it is written only once. The field order must match the deserializer's
 * case order.
 */
package org.apache.ignite.internal.partition.replicator.network.command;

import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageSerializer;
import org.apache.ignite.internal.network.serialization.MessageWriter;

/** Serializer for {@link WriteIntentSwitchCommand}. */
class WriteIntentSwitchCommandSerializer implements MessageSerializer<WriteIntentSwitchCommand> {
    /** Instance of message serializer. */
    public static final WriteIntentSwitchCommandSerializer INSTANCE = new WriteIntentSwitchCommandSerializer();

    /**
     * Constructor.
     */
    private WriteIntentSwitchCommandSerializer() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean writeMessage(WriteIntentSwitchCommand msg, MessageWriter writer) throws MessageMappingException {
        // Casts to the implementation class, so any other implementation of
        // WriteIntentSwitchCommand fails here with ClassCastException.
        WriteIntentSwitchCommandImpl message = (WriteIntentSwitchCommandImpl) msg;

        if (!writer.isHeaderWritten()) {
            // The last argument, 5, equals the number of fields written below; keep the two in
            // step when adding a field.
            if (!writer.writeHeader(message.groupType(), message.messageType(), (byte) 5))
                return false;

            writer.onHeaderWritten();
        }

        // Cases fall through on purpose, e.g. a writer at state 2 resumes with the full flag and
        // carries on to txId.
        switch (writer.state()) {
            case 0:
                if (!writer.writeBoolean("commit", message.commit()))
                    return false;

                writer.incrementState();

            case 1:
                if (!writer.writeHybridTimestamp("commitTimestamp", message.commitTimestamp()))
                    return false;

                writer.incrementState();

            case 2:
                if (!writer.writeBoolean("full", message.full()))
                    return false;

                writer.incrementState();

            case 3:
                if (!writer.writeHybridTimestamp("safeTime", message.safeTime()))
                    return false;

                writer.incrementState();

            case 4:
                if (!writer.writeUuid("txId", message.txId()))
                    return false;

                writer.incrementState();

        }

        // Returned only after the header and all five fields have been written.
        return true;
    }
}
