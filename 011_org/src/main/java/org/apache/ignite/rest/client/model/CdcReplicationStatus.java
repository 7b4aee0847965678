package org.apache.ignite.rest.client.model;

/** Status of a CDC replication. */
public enum CdcReplicationStatus {
    CREATED, RUNNING, STOPPED, FAILED
}
