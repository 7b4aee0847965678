package org.apache.ignite.rest.client.model;

/** Where a CDC replication starts reading. */
public enum ReplicationMode {
    ALL, NEW_DATA
}
