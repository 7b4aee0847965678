package org.apache.ignite.internal.rest.api.deployment;

/** Status of a deployment unit version. */
public enum DeploymentStatus {
    UPLOADING, DEPLOYED, OBSOLETE, REMOVING
}
