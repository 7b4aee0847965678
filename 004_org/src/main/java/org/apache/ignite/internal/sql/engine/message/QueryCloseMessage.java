package org.apache.ignite.internal.sql.engine.message;

import java.io.Serializable;
import java.util.UUID;

import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.Transferable;

/**
 * Query close message.
 */
@Transferable(5)
public interface QueryCloseMessage extends NetworkMessage, Serializable {
    /** Defines id of query to close. */
    UUID queryId();
}
