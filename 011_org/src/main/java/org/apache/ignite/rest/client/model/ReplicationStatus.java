package org.apache.ignite.rest.client.model;

/** Status of a DC replication. */
public enum ReplicationStatus {
    STOPPED, REPLICATING, FAILED
}
