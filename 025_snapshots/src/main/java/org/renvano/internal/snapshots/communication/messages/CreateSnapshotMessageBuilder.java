/*
 * Fluent builder contract for a create-snapshot request. Each setter returns the builder for
 * chaining, and each getter reads back what was set. A message is finished either by build or by
 * buildDeserialized, which this package's deserializers call once the fields are read.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Set;

/**
 * Builder for the {@link CreateSnapshotMessage}.
 */
public interface CreateSnapshotMessageBuilder {
    CreateSnapshotMessageBuilder destination(String destination);

    CreateSnapshotMessageBuilder encryptionProviderName(String encryptionProviderName);

    CreateSnapshotMessageBuilder snapshotTypeOrdinal(int snapshotTypeOrdinal);

    CreateSnapshotMessageBuilder tableNames(Set<String> tableNames);

    CreateSnapshotMessageBuilder timestampLong(long timestampLong);

    CreateSnapshotMessageBuilder structureNames(Set<String> structureNames);

    String destination();

    String encryptionProviderName();

    int snapshotTypeOrdinal();

    Set<String> tableNames();

    long timestampLong();

    Set<String> structureNames();

    CreateSnapshotMessage build();

    CreateSnapshotMessage buildDeserialized();
}
