/*
 * Registers a serialization factory for each of the ten snapshot message types under group 1000,
 * keyed by the same group and type values that each message writes into its header. The types run
 * from 1 through 10 with none repeated, and the order of registration carries no meaning.
 */
package org.renvano.internal.snapshots.communication.messages;

import org.apache.ignite.internal.network.serialization.MessageSerializationRegistry;
import org.apache.ignite.internal.network.serialization.MessageSerializationRegistryInitializer;

/**
 * A factory for creating deserialization infrastructure specific to this module.
 */
public class SnapshotMessagesSerializationRegistryInitializer implements MessageSerializationRegistryInitializer {
    /** {@inheritDoc} */
    @Override
    public void registerFactories(MessageSerializationRegistry registry) {
        // One message factory is shared by all ten serialization factories, which receive it
        // through their constructors.
        final SnapshotMessagesFactory messageFactory = new SnapshotMessagesFactory();

        registry.registerFactory((short) 1000,
                (short) 1, new CreateSnapshotMessageSerializationFactory(messageFactory));

        registry.registerFactory((short) 1000,
                (short) 10, new LocalSnapshotMetaSummariesSerializationFactory(messageFactory));

        registry.registerFactory((short) 1000,
                (short) 5, new SuccessResponseMessageSerializationFactory(messageFactory));

        registry.registerFactory((short) 1000,
                (short) 8, new ListLocalSnapshotsResponseMessageSerializationFactory(messageFactory));

        registry.registerFactory((short) 1000,
                (short) 3, new ErrorResponseMessageSerializationFactory(messageFactory));

        registry.registerFactory((short) 1000,
                (short) 2, new RestoreSnapshotMessageSerializationFactory(messageFactory));

        // Type 4 agrees with NotCoordinatorMessageImpl.TYPE.
        registry.registerFactory((short) 1000,
                (short) 4, new NotCoordinatorMessageSerializationFactory(messageFactory));

        // Type 9 must stay equal to LocalSnapshotMetaSummaryImpl.TYPE, and group 1000 to its
        // GROUP_TYPE, because the serializer writes those constants into the header.
        registry.registerFactory((short) 1000,
                (short) 9, new LocalSnapshotMetaSummarySerializationFactory(messageFactory));

        registry.registerFactory((short) 1000,
                (short) 6, new DeleteSnapshotMessageSerializationFactory(messageFactory));

        registry.registerFactory((short) 1000,
                (short) 7, new ListLocalSnapshotsMessageSerializationFactory(messageFactory));
    }
}
