/*
 * Rebuilds a LocalPartitionStatesRequest from a MessageReader: a catalog version followed by two
 * sets of ints, the partition IDs and the zone IDs. Each value is stored in a builder obtained
 * from the message factory. readMessage may be called again after returning false. The reader's
 * state makes it skip the fields already stored and retry the one that was incomplete.
 */
package org.apache.ignite.internal.partition.replicator.network.disaster;

import java.util.Set;

import org.apache.ignite.internal.network.serialization.MessageDeserializer;
import org.apache.ignite.internal.network.serialization.MessageMappingException;
import org.apache.ignite.internal.network.serialization.MessageReader;
import org.apache.ignite.internal.partition.replicator.network.PartitionReplicationMessagesFactory;
import org.apache.ignite.plugin.extensions.communication.MessageCollectionItemType;

/** Deserializer for {@link LocalPartitionStatesRequest}. */
class LocalPartitionStatesRequestDeserializer implements MessageDeserializer<LocalPartitionStatesRequest> {
    /**
     * Keeps the fields already stored between calls.
     */
    private final LocalPartitionStatesRequestBuilder msg;

    /**
     * Constructor.
     *
     * @param messageFactory Factory.
     */
    LocalPartitionStatesRequestDeserializer(PartitionReplicationMessagesFactory messageFactory) {
        this.msg = messageFactory.localPartitionStatesRequest();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<LocalPartitionStatesRequest> klass() {
        return LocalPartitionStatesRequest.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LocalPartitionStatesRequest getMessage() {
        // Builds the request from the values stored so far.
        return msg.build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean readMessage(MessageReader reader) throws MessageMappingException {
        if (!reader.beforeMessageRead()) {
            return false;
        }

        // Fall-through is deliberate; state 2 means only zoneIds is left to read.
        switch (reader.state()) {
            case 0:
                int catalogVersion;

                catalogVersion = reader.readInt("catalogVersion");

                // Returning before incrementState keeps the state at 0, so the catalog version is
                // read again on the next call.
                if (!reader.isLastRead()) {
                    return false;
                }

                msg.catalogVersion(catalogVersion);

                reader.incrementState();

            case 1:
                Set<Integer> partitionIds;

                // Elements are read as ints, as MessageCollectionItemType.INT tells the reader,
                // and boxed into the Set<Integer>.
                partitionIds = reader.readSet("partitionIds", MessageCollectionItemType.INT);

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.partitionIds(partitionIds);

                reader.incrementState();

            case 2:
                Set<Integer> zoneIds;

                // Zone IDs are read the same way, as a set of ints.
                zoneIds = reader.readSet("zoneIds", MessageCollectionItemType.INT);

                if (!reader.isLastRead()) {
                    return false;
                }

                msg.zoneIds(zoneIds);

                reader.incrementState();

        }

        // Reached only once all three fields are stored.
        return reader.afterMessageRead(LocalPartitionStatesRequest.class);
    }
}
