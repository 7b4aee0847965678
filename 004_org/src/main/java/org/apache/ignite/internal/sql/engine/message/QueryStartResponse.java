package org.apache.ignite.internal.sql.engine.message;

import java.io.Serializable;
import java.util.UUID;

import org.apache.ignite.internal.network.NetworkMessage;
import org.apache.ignite.internal.network.annotations.Marshallable;
import org.apache.ignite.internal.network.annotations.Transferable;
import org.jetbrains.annotations.Nullable;

/**
 * SQL query start response.
 */
@Transferable(1)
public interface QueryStartResponse extends NetworkMessage, Serializable {
    /**
     * Query id.
     */
    UUID queryId();

    /**
     * Fragment id.
     */
    long fragmentId();

    /**
     * Query execution error.
     */
    @Nullable @Marshallable Throwable error();
}
