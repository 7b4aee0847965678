package org.renvano.internal.snapshots.communication.messages;

/**
 * Builder for the {@link NotCoordinatorMessage}.
 */
public interface NotCoordinatorMessageBuilder {
    NotCoordinatorMessage build();

    NotCoordinatorMessage buildDeserialized();
}
