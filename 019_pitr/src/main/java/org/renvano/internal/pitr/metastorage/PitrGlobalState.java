/*
 * Holds one cluster-wide point in time recovery operation: its status, ID, target node names,
 * tables, target timestamp, description, catalog version and optional progress. Instances are
 * serialized with ByteUtils and stored as metastorage values. PitrGlobalStateWatch deserializes
 * them to start or cancel local recovery, and PitrLocalStateWatch builds the terminal instance
 * from the initial one.
 */
package org.renvano.internal.pitr.metastorage;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.tostring.IgniteToStringInclude;
import org.apache.ignite.internal.tostring.S;
import org.renvano.internal.pitr.TableName;
import org.jetbrains.annotations.Nullable;

public class PitrGlobalState implements Serializable {
    public static final int UNKNOWN_CATALOG_VERSION = -1;

    /**
     * Java serialization rejects bytes written with a different serialVersionUID, so nodes that
     * read these states from metastorage must share this value.
     */
    private static final long serialVersionUID = -5744591784488250270L;

    private final PitrStatus status;
    private final UUID operationId;
    @IgniteToStringInclude
    private final Set<String> nodeNames;
    @IgniteToStringInclude
    private final Set<TableName> tables;
    private final HybridTimestamp timestamp;

    private final String description;

    private final int catalogVersion;

    /**
     * Null is allowed here; the terminal state built by PitrLocalStateWatch carries the merged
     * progress of all nodes.
     */
    @Nullable
    private final PitrProgress progress;

    public PitrGlobalState(
            PitrStatus status,
            UUID operationId,
            Set<String> nodeNames,
            Set<TableName> tableNames,
            HybridTimestamp timestamp,
            String description,
            int catalogVersion,
            @Nullable PitrProgress progress
    ) {
        this.status = status;
        this.operationId = operationId;
        // Set.copyOf gives an unmodifiable copy and throws NullPointerException on a null set or a
        // null element, so later changes to the caller's set are not seen here.
        this.nodeNames = Set.copyOf(nodeNames);
        this.tables = tableNames;
        this.timestamp = timestamp;
        this.description = description;
        this.catalogVersion = catalogVersion;
        this.progress = progress;
    }

    public UUID operationId() {
        return operationId;
    }

    public PitrStatus status() {
        return status;
    }

    public Set<String> nodeNames() {
        return nodeNames;
    }

    public HybridTimestamp timestamp() {
        return timestamp;
    }

    /**
     * Gives the timestamp in its packed long form, as returned by HybridTimestamp.longValue().
     */
    public long timestampLong() {
        return timestamp.longValue();
    }

    public Set<TableName> tables() {
        return tables;
    }

    public String description() {
        return description;
    }

    public int catalogVersion() {
        return catalogVersion;
    }

    @Nullable
    public PitrProgress progress() {
        return progress;
    }

    @Override
    public String toString() {
        return S.toString(PitrGlobalState.class, this);
    }
}
