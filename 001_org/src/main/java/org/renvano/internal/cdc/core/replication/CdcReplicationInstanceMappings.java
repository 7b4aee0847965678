/*
 * Converts rows of the replication table to and from replication instances. valueMapper handles
 * the value columns through CdcReplicationInstanceValue, and recordMapper wraps it: on write it
 * adds the NAME key column, and on read it passes NAME to toReplicationInstance. Status and mode
 * are stored as short ordinals, so reordering or inserting constants in those enums changes what
 * stored rows mean. Execution nodes and the running node are stored as strings, and an empty
 * string is read back as no value.
 */
package org.renvano.internal.cdc.core.replication;

import java.util.Arrays;
import java.util.List;

import org.apache.ignite.table.Tuple;
import org.apache.ignite.table.mapper.Mapper;
import org.renvano.internal.cdc.api.replication.CdcReplicationInstance;
import org.renvano.internal.cdc.api.replication.CdcReplicationMode;
import org.renvano.internal.cdc.api.replication.CdcReplicationStatus;
import org.jetbrains.annotations.Nullable;

/**
 * Mappings of SYSTEM.CDC_REPLICATIONS rows: status and mode by ordinal, execution nodes comma-separated, and an empty
 * RUNNING_ON_NODE_ID for a replication that has never run.
 */
public final class CdcReplicationInstanceMappings {
    private CdcReplicationInstanceMappings() {
    }

    public static Mapper<CdcReplicationInstanceValue> valueMapper() {
        return new Mapper<>() {
            @Override
            public CdcReplicationInstanceValue fromTuple(Tuple row) {
                // Both columns are used without a null check, so the row must hold strings here;
                // toTuple writes an empty string rather than null.
                String nodes = row.value("EXECUTION_NODES");
                String runningOn = row.value("RUNNING_ON_NODE_ID");

                // Ordinals index values() directly: a stored 1 yields the second constant, and an
                // ordinal outside the enum throws ArrayIndexOutOfBoundsException. Execution nodes
                // "a,b" become [a, b], "" becomes an empty list, and an empty running node becomes
                // null.
                return new CdcReplicationInstanceValue(
                        CdcReplicationStatus.values()[row.<Number>value("STATUS").intValue()],
                        CdcReplicationMode.values()[row.<Number>value("MODE").intValue()],
                        row.value("SINK_NAME"),
                        row.value("SOURCE_NAME"),
                        nodes.isEmpty() ? List.of() : Arrays.asList(nodes.split(",")),
                        runningOn.isEmpty() ? null : runningOn,
                        row.value("ERROR_CONTEXT")
                );
            }

            @Override
            public Tuple toTuple(CdcReplicationInstanceValue value) {
                // Inverse of fromTuple. A null node list and a null running node are both written
                // as empty strings, so the node list reads back as an empty list rather than null.
                // The NAME key is not set here.
                return Tuple.create()
                        .set("STATUS", (short) value.status.ordinal())
                        .set("MODE", (short) value.mode.ordinal())
                        .set("SINK_NAME", value.sinkName)
                        .set("SOURCE_NAME", value.sourceName)
                        .set("EXECUTION_NODES", value.executionNodes == null ? "" : String.join(",", value.executionNodes))
                        .set("RUNNING_ON_NODE_ID", orEmpty(value.runningOnNodeId))
                        .set("ERROR_CONTEXT", value.errorContext);
            }
        };
    }

    public static Mapper<CdcReplicationInstance> recordMapper() {
        Mapper<CdcReplicationInstanceValue> values = valueMapper();

        return new Mapper<>() {
            @Override
            public CdcReplicationInstance fromTuple(Tuple row) {
                // Reads the value columns, then attaches the NAME key from the same row.
                return values.fromTuple(row).toReplicationInstance(row.value("NAME"));
            }

            @Override
            public Tuple toTuple(CdcReplicationInstance instance) {
                // Builds the value-column tuple and adds NAME to it, giving a full row.
                return values.toTuple(CdcReplicationInstanceValue.from(instance)).set("NAME", instance.name());
            }
        };
    }

    private static String orEmpty(@Nullable String s) {
        return s == null ? "" : s;
    }
}
