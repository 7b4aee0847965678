package org.apache.ignite.rest.client.model;

/** Deployment status of a unit version. */
public enum DeploymentStatus {
    UPLOADING, DEPLOYED, OBSOLETE, REMOVING
}
