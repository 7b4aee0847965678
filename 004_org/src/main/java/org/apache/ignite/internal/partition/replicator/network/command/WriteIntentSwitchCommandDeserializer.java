/*
 * Rebuilds a WriteIntentSwitchCommand from a MessageReader, storing each field in a builder taken
 * from the message factory. readMessage may be called again and again as data arrives. The
 * reader's state records the next field, so a call that runs out of data returns false and the
 * next call resumes at that field. The five fields are read in the order the serializer writes
 * them. requiredCatalogVersion is not among them, so the built command holds the builder's default
 * of 0 for it. getMessage throws NullPointerException if called before txId has been read, since
 * the builder requires it.
 */
package org.apache.ignite.internal.partition.replicator.network.command;

import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;

/** Deserializer for {@link WriteIntentSwitchCommand}. */
class WriteIntentSwitchCommandDeserializer implements MessageDeserializer<WriteIntentSwitchCommand> {
    /**
     * Keeps the values already stored between readMessage calls, which is what lets a partial read
     * resume instead of starting over.
     */
    private final WriteIntentSwitchCommandBuilder msg;

    /**
     * Constructor.
     *
     * @param messageFactory Factory.
     */
    WriteIntentSwitchCommandDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        this.msg = messageFactory.writeIntentSwitchCommand();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<WriteIntentSwitchCommand> klass() {
        return WriteIntentSwitchCommand.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WriteIntentSwitchCommand getMessage() {
        return msg.build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // A false result from the reader ends this call before any field is touched.
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // Cases have no break on purpose: after one field is stored, control falls through to the
        // next. reader.state() picks the field to resume at, e.g. state 3 jumps straight to
        // safeTime.
        switch (reader.state()) {
            case 0:
                boolean commit;

                commit = reader.readBoolean("commit");

                // isLastRead false means the field was not fully available. Returning before
                // incrementState keeps the state at 0, so this same field is read again on the
                // next call.
                if (!reader.isLastRead()) {
                    return false;
                }

                msg.commit(commit);

                reader.incrementState();

            case 1:
                HybridTimestamp commitTimestamp;

                commitTimestamp = reader.readHybridTimestamp("commitTimestamp");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.commitTimestamp(commitTimestamp);

                reader.incrementState();

            case 2:
                boolean full;

                full = reader.readBoolean("full");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.full(full);

                reader.incrementState();

            case 3:
                HybridTimestamp safeTime;

                safeTime = reader.readHybridTimestamp("safeTime");

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.safeTime(safeTime);

                reader.incrementState();

            case 4:
                UUID txId;

                txId = reader.readUuid("txId");

                if (!reader.isLastRead()) {
                    return false;
                }

                // txId is required: the builder's setter throws NullPointerException if the reader
                // yields null here.
                msg.txId(txId);

                reader.incrementState();

        }

        // Reached only once all five fields are stored; the reader gives the final result for this
        // message class.
        return reader.afterMessageRead(WriteIntentSwitchCommand.class);
    }
}
