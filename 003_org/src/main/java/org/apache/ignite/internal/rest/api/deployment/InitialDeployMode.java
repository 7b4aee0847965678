package org.apache.ignite.internal.rest.api.deployment;

/** Nodes a unit is deployed to initially. */
public enum InitialDeployMode {
    MAJORITY, ALL
}
