package org.renvano.internal.cdc.core.replication;

import org.apache.ignite.table.Tuple;

/**
 * Tuples of SYSTEM.CDC_REPLICATIONS_PROGRESS: the last processed watermark of a table of a replication.
 */
public final class CdcReplicationProgressMappings {
    private CdcReplicationProgressMappings() {
    }

    public static Tuple keyTuple(String replicationName, String tableName) {
        return Tuple.create().set("REPLICATION_NAME", replicationName).set("TABLE_NAME", tableName);
    }

    public static Tuple valueTuple(byte[] watermark) {
        return Tuple.create().set("LAST_PROCESSED_WATERMARK_COL", watermark);
    }
}
