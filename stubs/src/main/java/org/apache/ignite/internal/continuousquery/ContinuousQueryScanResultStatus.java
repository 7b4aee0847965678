// Stand-in for the host platform's outcome of a partition's continuous-query scan.
package org.apache.ignite.internal.continuousquery;

public enum ContinuousQueryScanResultStatus {
    /** The partition can be polled again. */
    OK,

    /** The log of the partition ended because its table was dropped. */
    END_OF_LOG_REACHED_TABLE_DROPPED
}
