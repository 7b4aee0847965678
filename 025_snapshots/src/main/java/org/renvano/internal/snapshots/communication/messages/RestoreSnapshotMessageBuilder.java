/*
 * Fluent builder for a restore request: the target snapshot id, the structure and table names to
 * restore, a source, an encryption provider name and a force flag. Setters return the builder for
 * chaining, getters read back, and build or buildDeserialized finishes the message.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.Set;
import java.util.UUID;

/**
 * Builder for the {@link RestoreSnapshotMessage}.
 */
public interface RestoreSnapshotMessageBuilder {
    RestoreSnapshotMessageBuilder targetSnapshotId(UUID targetSnapshotId);

    RestoreSnapshotMessageBuilder structureNames(Set<String> structureNames);

    RestoreSnapshotMessageBuilder tableNames(Set<String> tableNames);

    RestoreSnapshotMessageBuilder source(String source);

    RestoreSnapshotMessageBuilder encryptionProviderName(String encryptionProviderName);

    RestoreSnapshotMessageBuilder force(boolean force);

    UUID targetSnapshotId();

    Set<String> structureNames();

    Set<String> tableNames();

    String source();

    String encryptionProviderName();

    boolean force();

    RestoreSnapshotMessage build();

    RestoreSnapshotMessage buildDeserialized();
}
