/*
 * Builder contract for the success response: sets and reads the operation id, then builds a
 * checked or deserialized message.
 */
package org.renvano.internal.snapshots.communication.messages;

import java.util.UUID;

/**
 * Builder for the {@link SuccessResponseMessage}.
 */
public interface SuccessResponseMessageBuilder {
    SuccessResponseMessageBuilder operationId(UUID operationId);

    UUID operationId();

    SuccessResponseMessage build();

    SuccessResponseMessage buildDeserialized();
}
