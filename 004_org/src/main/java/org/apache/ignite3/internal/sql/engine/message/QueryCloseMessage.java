package org.apache.ignite3.internal.sql.engine.message;

import java.io.Serializable;
import java.util.UUID;

import org.apache.ignite3.internal.network.NetworkMessage;
import org.apache.ignite3.internal.network.annotations.Transferable;

/**
 * Query close message.
 */
@Transferable(5)
public interface QueryCloseMessage extends NetworkMessage, Serializable {
    /** Defines id of query to close. */
    UUID queryId();
}
