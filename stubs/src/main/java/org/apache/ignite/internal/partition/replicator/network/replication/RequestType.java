// Stand-in for the host platform's type of a replica request; its messages carry it by ordinal.
package org.apache.ignite.internal.partition.replicator.network.replication;

public enum RequestType {
    ;

    public static RequestType fromOrdinal(int ordinal) {
        return values()[ordinal];
    }
}
