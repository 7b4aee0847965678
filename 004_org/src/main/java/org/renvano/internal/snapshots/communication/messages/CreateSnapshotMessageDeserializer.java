package org.renvano.internal.snapshots.communication.messages;

import java.util.Set;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

/** Deserializer for the CreateSnapshotMessage. */
class CreateSnapshotMessageDeserializer implements MessageDeserializer<CreateSnapshotMessage> {
    private final CreateSnapshotMessageBuilder msg;
    CreateSnapshotMessageDeserializer(SnapshotMessagesFactory messageFactory) {
        this.msg = messageFactory.createSnapshotMessage();
    }

    /** {@inheritDoc} */
    @Override
    public Class<CreateSnapshotMessage> klass() {
        return CreateSnapshotMessage.class;
    }

    /** {@inheritDoc} */
    @Override
    public CreateSnapshotMessage getMessage() {
        // Fails with a null pointer exception if no table names were read, because the builder
        // requires them.
        return msg.build();
    }

    /** {@inheritDoc} */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        // Reading can stop partway when the buffer runs out; the reader state records the last
        // field fully read, so a later call resumes at that case.
        if (!reader.beforeMessageRead())
            return false;

        // The cases fall through on purpose, so one call reads every remaining field in order. The
        // order must match the serializer: ordinal, table names, timestamp.
        switch (reader.state()) {
            case 0:
                int snapshotTypeOrdinal = reader.readInt("snapshotTypeOrdinal");

                // A partial read leaves the state unchanged, so this field is read again from the
                // start on the next call.
                if (!reader.isLastRead())
                    return false;

                msg.snapshotTypeOrdinal(snapshotTypeOrdinal);

                reader.incrementState();

            case 1:
                Set<String> tableNames = reader.readSet("tableNames", MessageCollectionItemType.STRING);

                if (!reader.isLastRead())
                    return false;

                msg.tableNames(tableNames);

                reader.incrementState();

            case 2:
                long timestampLong = reader.readLong("timestampLong");

                if (!reader.isLastRead())
                    return false;

                msg.timestampLong(timestampLong);

                reader.incrementState();

        }

        // The builder is kept between calls, so fields already read survive a resumed read.
        return reader.afterMessageRead(CreateSnapshotMessage.class);
    }
}
