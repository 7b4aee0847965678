package org.apache.ignite.rest.client.model;

/** Status of a tables recovery. */
public enum TableRecoveryStatus {
    IN_PROGRESS, COMPLETED, FAILED
}
