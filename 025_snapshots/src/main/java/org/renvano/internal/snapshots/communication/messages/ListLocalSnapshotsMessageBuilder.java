/*
 * Fluent builder for a request that carries a list of URI names. The setter chains, the getter
 * reads back, and build or buildDeserialized finishes the message.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.List;

/**
 * Builder for the {@link ListLocalSnapshotsMessage}.
 */
public interface ListLocalSnapshotsMessageBuilder {
    ListLocalSnapshotsMessageBuilder uriNames(List<String> uriNames);

    List<String> uriNames();

    ListLocalSnapshotsMessage build();

    ListLocalSnapshotsMessage buildDeserialized();
}
