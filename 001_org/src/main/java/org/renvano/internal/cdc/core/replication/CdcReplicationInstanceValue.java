/*
 * Holds the non-key columns of a replication row as package-visible fields, which
 * CdcReplicationInstanceMappings reads. A value is built from a definition when a replication is
 * first stored, or from an instance when one is rewritten. It becomes an instance again once the
 * caller supplies the name.
 */
package org.renvano.internal.cdc.core.replication;

import java.util.List;

import org.renvano.internal.cdc.api.replication.CdcReplicationDefinition;
import org.renvano.internal.cdc.api.replication.CdcReplicationExecNodes;
import org.renvano.internal.cdc.api.replication.CdcReplicationInstance;
import org.renvano.internal.cdc.api.replication.CdcReplicationMode;
import org.renvano.internal.cdc.api.replication.CdcReplicationStatus;
import org.jetbrains.annotations.Nullable;

/**
 * Value columns of a row of SYSTEM.CDC_REPLICATIONS; the replication name is the key.
 */
public class CdcReplicationInstanceValue {
    final CdcReplicationStatus status;
    final CdcReplicationMode mode;
    final String sinkName;
    final String sourceName;
    /**
     * A null list is written as an empty string and read back as an empty list, not null.
     */
    final @Nullable List<String> executionNodes;
    /**
     * Null when the replication has no running node; stored as an empty string.
     */
    final @Nullable String runningOnNodeId;
    final @Nullable String errorContext;

    CdcReplicationInstanceValue(CdcReplicationStatus status, CdcReplicationMode mode, String sinkName, String sourceName,
            @Nullable List<String> executionNodes, @Nullable String runningOnNodeId, @Nullable String errorContext) {
        this.status = status;
        this.mode = mode;
        this.sinkName = sinkName;
        this.sourceName = sourceName;
        this.executionNodes = executionNodes;
        this.runningOnNodeId = runningOnNodeId;
        this.errorContext = errorContext;
    }

    /** A new replication: CREATED, not running anywhere. */
    public static CdcReplicationInstanceValue from(CdcReplicationDefinition definition) {
        // Takes the node list from the definition's execution nodes. The running node and the
        // error context start as null.
        return new CdcReplicationInstanceValue(CdcReplicationStatus.CREATED, definition.mode(), definition.sinkName(),
                definition.sourceName(), definition.executionNodes().nodes(), null, null);
    }

    public static CdcReplicationInstanceValue from(CdcReplicationInstance instance) {
        // Copies every field of the instance except its name, which the caller writes as the key
        // column.
        return new CdcReplicationInstanceValue(instance.status(), instance.mode(), instance.sinkName(), instance.sourceName(),
                instance.executionNodes().nodes(), instance.runningOnNodeId(), instance.errorContext());
    }

    public CdcReplicationInstance toReplicationInstance(String name) {
        // The name comes in as an argument because it is a key column and is not held in this
        // value. The node list is wrapped in a new CdcReplicationExecNodes.
        return CdcReplicationInstance.builder()
                .name(name)
                .status(status)
                .mode(mode)
                .sinkName(sinkName)
                .sourceName(sourceName)
                .executionNodes(new CdcReplicationExecNodes(executionNodes))
                .runningOnNodeId(runningOnNodeId)
                .errorContext(errorContext)
                .build();
    }
}
