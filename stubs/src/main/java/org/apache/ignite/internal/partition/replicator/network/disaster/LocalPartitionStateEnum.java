// Stand-in for the host platform's local state of a partition; its messages carry it by ordinal.
package org.apache.ignite.internal.partition.replicator.network.disaster;

public enum LocalPartitionStateEnum {
    ;

    public static LocalPartitionStateEnum fromOrdinal(int ordinal) {
        return values()[ordinal];
    }
}
